/*
 * Turns a UML model file into MySQL DDL. init clears the repository and database singletons, reads
 * the model, runs the model initializer over a new mapper and picks the generators, with or
 * without indexes. The generate*Commands methods ask those generators for statement lists. The
 * generateAndPrint* methods wrap a list in a dated header and a footer, and the *ScriptFile
 * methods write that text to a file. init must run first, because until then both generators are
 * null.
 */
package rs.sol;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.modelreader.RepositoryPrinter;
import rs.sol.zaldato.modelreader2.ModelReader;
import rs.sol.zaldato.server.config.SupportedDatabase;
import rs.sol.zaldato.server.javaimpl.db.DDLGeneratorWithIndexes;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLGenerator;
import rs.sol.zaldato.server.javaimpl.db.adapters.mysql.MySQLCreateIndexesForAttributesAndAssociations;
import rs.sol.zaldato.server.javaimpl.db.adapters.mysql.MySQLDDLDropGenerator;
import rs.sol.zaldato.server.javaimpl.db.adapters.mysql.MySQLDDLGenerator;
import rs.sol.zaldato.server.javaimpl.db.mapping.DBModelInitializer;
import rs.sol.zaldato.server.javaimpl.db.mapping.DataTypeHandlerMapping;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.names.ClassicNames;
import rs.sol.zaldato.server.javaimpl.db.mapping.strategies.ClassicMElementMappingStrategies;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.objectid.ClassicObjectIDMapping;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;

public class DBScriptGenerator {

	/**
	 * Set only by init; generateDropSchemaCommands uses it to detect that no model was loaded.
	 */
	protected File xmiModel;
	/**
	 * These fields are captured when the object is constructed; init purges the singletons and
	 * builds its own mapper on db and the freshly read repository, so only rep can refer to a stale
	 * instance.
	 */
	protected Database db = Database.getInstance();
	protected ZaldaToDBMapper mapper = ZaldaToDBMapper.getInstance();
	protected Repository rep = Repository.getRepository();
	protected IDDLGenerator ddlGenerator;
	protected IDDLDropGenerator ddlDropGenerator;

	protected IDDLGenerator getDDLGenerator() {
		return ddlGenerator;
	}

	protected IDDLDropGenerator getDDLDropGenerator() {
		return ddlDropGenerator;
	}

	public void init(File xmiFile, String dbName, boolean withIndexes) throws
			Exception {
		if (xmiFile == null)
			throw new IllegalArgumentException("There is not any xmi model specified!");

		this.xmiModel = xmiFile;
		Repository.purgeRepository();
		Database.purgeInstance();
		// This local shadows the rep field, which keeps the instance taken when the object was
		// built.
		Repository rep = Repository.getRepository();
        new ModelReader(Repository.getRepository(), true).read(xmiFile.getAbsolutePath());
		new RepositoryPrinter().print(rep);
		// The dialect is fixed to MySQL whatever the model, matching the MySQL generators chosen
		// below.
		SQLDialectFactory.instance().init(SupportedDatabase.MYSQL);
		// The mapper gets the db field captured at construction and the local rep, plus the
		// classic naming, mapping-strategy and object ID choices.
		mapper = new ZaldaToDBMapper(db, rep, new ClassicMElementMappingStrategies(), new ClassicNames(),
				new ClassicObjectIDMapping(), DataTypeHandlerMapping.createInstance());
		// Runs before any generation, since every generate method passes db to the generators.
		new DBModelInitializer(mapper).run();

		// With indexes, the MySQL generator is wrapped so that index statements for attributes and
		// associations, built from the mapper and repository, join the schema output; the drop
		// generator is the same in both branches.
		if (withIndexes) {
			ddlGenerator =
					new DDLGeneratorWithIndexes(
							new MySQLDDLGenerator(),
							new MySQLCreateIndexesForAttributesAndAssociations(mapper, rep));

			ddlDropGenerator = new MySQLDDLDropGenerator();
		} else {
			ddlGenerator = new MySQLDDLGenerator();
			ddlDropGenerator = new MySQLDDLDropGenerator();
		}
		// A null or empty name leaves db's name unchanged; any other name must pass
		// acceptDatabaseName, or init fails with IllegalArgumentException.
		if (dbName != null && !dbName.isEmpty()) {
			if (!getDDLGenerator().acceptDatabaseName(dbName))
				throw new IllegalArgumentException("Database name is not acceptable for the " +
						"given dbms: " + dbName);
			db.setName(dbName);
		}
	}

	/**
	 * Protected, so instances come from subclasses or from classes in this package, such as DbGen.
	 */
	protected DBScriptGenerator() {
	}

	/**
	 * Each statement is followed by a blank line: for commands [a, b] the output is header, blank,
	 * a, blank, b, blank, footer.
	 */
	public void printScript(String header, List<String> commands, String footer, PrintWriter pw) {
		pw.println(header);
		pw.println();
		for (String ddlStmt : commands) {
			pw.println(ddlStmt);
			pw.println();
		}
		pw.println(footer);
	}

	public List<String> generateCreateDatabaseCommands() {
		// Wrapped as a one-element list so it can be printed and executed like the multi-statement
		// results.
		return Collections.singletonList(getDDLGenerator().generateCreateDatabaseCommand(db));
	}

	public List<String> generateCreateSchemaCommands() {
		return getDDLGenerator().generateCreateSchemaCommands(db);
	}

	public List<String> generateDropDatabaseCommands() {
		return getDDLDropGenerator().generateDropDatabaseCommands(db);
	}

	public List<String> generateDropSchemaCommands() {
		// Checks that init has supplied a model before asking for drop statements.
		if (xmiModel == null)
			throw new IllegalArgumentException("There is not any xmi model specified!");

		return getDDLDropGenerator().generateDDLDropCommands(db);
	}

	public void generateAndPrintCreateSchemaScript(PrintWriter pw) {
		List<String> ddlCommands = generateCreateSchemaCommands();
		// The header embeds the current date and time via Date.toString.
		printScript("-- Script generated by DDLGenerator on " + new Date(), ddlCommands,
				"-- The end of the ddl script", pw);
	}

	public void generateAndPrintDropSchemaScript(PrintWriter pw) {
		List<String> ddlCommands = generateDropSchemaCommands();
		printScript("-- Script generated by DDLGenerator on " + new Date(), ddlCommands,
				"-- The end of the drop script", pw);
	}

	public void generateAndPrintDropDatabaseScript(PrintWriter pw) {
		List<String> dropCommands = generateDropDatabaseCommands();
		printScript("-- Script generated by DDLGenerator on " + new Date(), dropCommands,
				"-- The end of the drop script", pw);
	}

	public void generateAndPrintCreateDatabaseScript(PrintWriter pw) {
		List<String> commands = generateCreateDatabaseCommands();
		printScript("-- Script generated by DDLGenerator on " + new Date(), commands,
				"-- The end of the create script", pw);
	}

	public void generateCreateSchemaScriptFile(String filePath) throws FileNotFoundException, UnsupportedEncodingException {
		// Creates or truncates the file and writes it in the encoding Config supplies; a path that
		// cannot be opened raises FileNotFoundException.
		PrintWriter pw = new PrintWriter(new File(filePath), Config.INSTANCE.getEncoding());
		generateAndPrintCreateSchemaScript(pw);
		pw.close();
	}

	public void generateDropSchemaScriptFile(String filePath) throws FileNotFoundException, UnsupportedEncodingException {
		PrintWriter pw = new PrintWriter(new File(filePath), Config.INSTANCE.getEncoding());
		generateAndPrintDropSchemaScript(pw);
		pw.close();
	}

	public void generateDropDatabaseScriptFile(String filePath) throws FileNotFoundException, UnsupportedEncodingException {
		PrintWriter pw = new PrintWriter(new File(filePath), Config.INSTANCE.getEncoding());
		generateAndPrintDropDatabaseScript(pw);
		pw.close();
	}

	public void generateCreateDatabaseScriptFile(String filePath) throws FileNotFoundException, UnsupportedEncodingException {
		PrintWriter pw = new PrintWriter(new File(filePath), Config.INSTANCE.getEncoding());
		generateAndPrintCreateDatabaseScript(pw);
		pw.close();
	}

}
