/*
 * Command-line entry point that turns a model file into database scripts. main hands the arguments
 * to executeLine, which declares the options, parses them with the commons-cli GNU parser and
 * checks that a model is given. It then initialises a DBScriptGenerator from the model path, the
 * database name and the index flag. Last it writes each requested script in a fixed order: create
 * database, create schema, drop database, drop schema.
 */
package rs.sol;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class ScriptGenerator extends CommandLineTool{

	/* TODO Check if file is specified to be written in good form. */
	
	private final String DB_NAME_INFO_FILE = "db_name.info";
	
	/**
	 * Long option names looked up on the parsed line; each must stay equal to the literal long
	 * name given to addOption in executeLine, or hasOption and getOptionValue will not find it.
	 */
	private final String MODEL_OPT = "model";
	private final String DBNAME_OPT = "dbname";
	private final String HELP_OPT = "help";
	private final String CD_SCRIPT_OPT = "cd_script";
	private final String CS_SCRIPT_OPT = "cs_script";
	private final String DD_SCRIPT_OPT = "dd_script";
	private final String DS_SCRIPT_OPT = "ds_script";
	private final String WITH_INDEXES_OPT = "with_indexes";
	
	@Override
	protected void printUsage() {
		System.out.println(
				"scgen \n" +
				"  -h/--help                       -- provides help for this command, \n" +
				"  -m/--model  <xmi model file>    -- specifies the path for model file,\n" +
				"  -n/--dbname <database name>     -- specifies the name of the database,\n" +
				"  --cd_script <script name/path>  -- to generate create database script,\n" +
				"  --cs_script <script name/path>  -- to generate create schema script,\n" +
				"  --dd_script <script name/path>  -- to generate drop database script,\n" +
				"  --ds_script <script name/path>  -- to generate drop schema script,\n" +
				"  --with_indexes                  -- to include indexes in schema.\n\n");
	}

	@Override
	public void executeLine(String[] args) {
		Options options = new Options();
		
		// Help, model and dbname get both a one-letter and a long name, so -m file and --model
		// file are equivalent; the script options below have only a long name.
		options.addOption("h","help", false, "Prints help of this command.");
		options.addOption("m", "model", true, "Specifies file that contains UML model specification.");
		options.addOption("n", "dbname", true, "Specifies the name of the database.");
		
		options.addOption("cd_script", true, "Generates CREATE DATABASE script.");
		options.addOption("cs_script", true, "Generates CREATE SCHEMA script.");
		options.addOption("dd_script", true, "Generates DROP DATABASE script.");
		options.addOption("ds_script", true, "Generates DROP SCHEMA script.");
		
		options.addOption("with_indexes", false, "Includes indexes in schema");
		
		CommandLine cl = null;
		try{			
			cl = new GnuParser().parse(options, args);
		}catch(ParseException e1){
			showErrorAndExit(e1.getLocalizedMessage() + ".\n" +
					"Type 'scgen -help' to read more about this command.");
		}
		
		DBScriptGenerator dbsg = new DBScriptGenerator();

		// The length check is evaluated first, so an empty argument list prints usage without
		// consulting cl.
		if(args.length == 0 || cl.hasOption(HELP_OPT))
			printUsageAndExit();

		if(!cl.hasOption(MODEL_OPT))
			showErrorAndExit("Model file must be specified!");
		// Only a warning: getOptionValue then yields null for the database name, and that null is
		// handed to init as is.
		if(!cl.hasOption(DBNAME_OPT))
			showWarning("Database name is not specified. It will be given a default name.");

		try {
			// init is placed before every generate call; a missing model file is reported with its
			// path, and any other failure with the exception message.
			dbsg.init(new File(cl.getOptionValue(MODEL_OPT)), cl.getOptionValue(DBNAME_OPT), cl.hasOption(WITH_INDEXES_OPT));
		} catch (FileNotFoundException e1) {
			showErrorAndExit("Model file could not be found. Check its path: " + cl.getOptionValue(MODEL_OPT));
		}
		catch (Exception e) {
			showErrorAndExit(e.getMessage());
		}
		
		// With a model but no script option there is nothing to write, so the run ends with an
		// informational message rather than an error.
		if(!cl.hasOption(CD_SCRIPT_OPT) && !cl.hasOption(CS_SCRIPT_OPT) && !cl.hasOption(DD_SCRIPT_OPT) && !cl.hasOption(DS_SCRIPT_OPT))
			showInfoAndExit("You didn't specified any task to do. \nType 'scgen -help' for more information.");
		
		// Each block writes one file named by its option's value and catches its own exceptions,
		// so a FileNotFoundException, such as for a path in a nonexistent directory, is reported
		// with that path here instead of skipping the later blocks.
		if(cl.hasOption(CD_SCRIPT_OPT)){
			try {
				dbsg.generateCreateDatabaseScriptFile(cl.getOptionValue(CD_SCRIPT_OPT));
				showInfo("Generated 'create database' script: " + cl.getOptionValue(CD_SCRIPT_OPT));
			} catch (FileNotFoundException e) {
				showError("Could not create 'CREATE DATABASE' script:" + cl.getOptionValue(CD_SCRIPT_OPT) + "!");
			} catch (UnsupportedEncodingException e) {
				showError(e.getLocalizedMessage());
			}
		}
		
		if(cl.hasOption(CS_SCRIPT_OPT)){
			try {
				dbsg.generateCreateSchemaScriptFile(cl.getOptionValue(CS_SCRIPT_OPT));
				showInfo("Generated 'create schema' script: " + cl.getOptionValue(CS_SCRIPT_OPT));
			} catch (FileNotFoundException e) {
				showError("Could not create 'CREATE SCHEMA' script:" + cl.getOptionValue(CS_SCRIPT_OPT));
			} catch (UnsupportedEncodingException e) {
				showError(e.getLocalizedMessage());
			}
		}
		
		if(cl.hasOption(DD_SCRIPT_OPT)){
			try {
				dbsg.generateDropDatabaseScriptFile(cl.getOptionValue(DD_SCRIPT_OPT));
				showInfo("Generated 'drop database' script: " + cl.getOptionValue(DD_SCRIPT_OPT));
			} catch (FileNotFoundException e) {
				showError("Could not create 'DROP DATABASE' script:" + cl.getOptionValue(DD_SCRIPT_OPT));
			} catch (UnsupportedEncodingException e) {
				showError(e.getLocalizedMessage());
			}
		}

		if(cl.hasOption(DS_SCRIPT_OPT)){
			try {
				dbsg.generateDropSchemaScriptFile(cl.getOptionValue(DS_SCRIPT_OPT));
				showInfo("Generated 'drop schema' script: " + cl.getOptionValue(DS_SCRIPT_OPT));
			} catch (FileNotFoundException e) {
				showErrorAndExit("Could not create DROP SCHEMA script: " + cl.getOptionValue(DS_SCRIPT_OPT));
			} catch (UnsupportedEncodingException e) {
				showError(e.getLocalizedMessage());
			}
		}	
		
	}
	
	/**
	 * Passes the raw arguments straight through; all parsing and validation happen in executeLine.
	 */
	public static void main(String[] args) {

		ScriptGenerator scgen = new ScriptGenerator();
		scgen.executeLine(args);		
	}

}
