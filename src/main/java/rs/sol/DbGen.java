/*
 * Command-line database generator. It parses and validates the options and loads the model through
 * a DBScriptGenerator. It then connects to the server without a database to run the
 * create-database statement, and reconnects to the new database to run the schema statements. Each
 * phase commits and closes its own connection. When schema creation fails it tries to drop the new
 * database, and each failure path ends the process with status 1 through exitProgram.
 */
package rs.sol;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.apache.commons.cli.AlreadySelectedException;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.cli.UnrecognizedOptionException;

import rs.sol.zaldato.server.javaimpl.db.DBException;
import rs.sol.zaldato.server.javaimpl.db.IDBManager;
import rs.sol.zaldato.server.javaimpl.db.JDBCManager;
import rs.sol.zaldato.server.javaimpl.db.SQLExecutor;

public class DbGen extends CommandLineTool {

    /**
     * Option names looked up on the parsed CommandLine; parseCommandLine registers them, most with
     * a long alias.
     */
    protected final String MODEL_OPT = "m";
    protected final String HOST_OPT = "h";
    protected final String PORT_OPT = "P";
    protected final String USER_OPT = "u";
    protected final String PASS_OPT = "p";
    protected final String DBNAME_OPT = "n";
    protected final String DBMS_OPT = "dbms";
    protected final String WITH_INDEXES_OPT = "with_indexes";
    /**
     * Fallbacks used in executeLine when -h, -P or -u is absent.
     */
    protected final String DEFAULT_HOST = "localhost";
    protected final String DEFAULT_DB_PORT = "3306";
    protected final String DEFAULT_DB_USER = "3306";
    
    private Properties getDbmsConnectionInformation(String dbms,
            String host, String port, String dbName, String username, String password) {

        Properties prop = new Properties();

        if ("mysql".equalsIgnoreCase(dbms)) {
            prop.put("driverClassName", "com.mysql.jdbc.Driver");
            prop.put("url", new StringBuilder("jdbc:mysql://").append(host).
                    append(":").append(port).append(dbName != null ? new StringBuilder("/").append(dbName).toString() : "").toString());
            prop.put("username", username);
            // Properties is a Hashtable and rejects null values, which is why the optional
            // password is added only when present.
            if (password != null) {
                prop.put("password", password);
            }
            // With auto-commit off, executed statements take effect only when
            // safeCommitAndCloseDatabaseConnection commits them.
            prop.put("defaultAutoCommit", "false");
            prop.put("poolPreparedStatements", "true");

            return prop;
        }
        throw new RuntimeException(new StringBuilder("Currenlly, ").append(dbms).
                append(" is not supported by the database generator.").toString());
    }

    protected String getSuggestionMessage() {
        return "Type 'dbgen --help' to read more about this command.";
    }
    
    protected Connection openDatabaseConnection(Properties prop) throws DBException {
        // Each call makes a new manager and so a new connection, which the caller owns and must
        // close.
        IDBManager mng = new JDBCManager(prop);
        return mng.getConnection();
    }

    /**
     * Commits, then closes, reporting problems instead of throwing. A failed commit triggers a
     * rollback attempt whose own failure is ignored, and the close is still tried. A null
     * connection is skipped. Returns false if either the commit or the close failed.
     */
    protected boolean safeCommitAndCloseDatabaseConnection(Connection con) {
        boolean isOK = true;
        try {
            if(con != null) {
                con.commit();
            }
        }catch(SQLException e) {
            isOK = false;
            try {
                con.rollback();
            } catch(SQLException e1) {
            }
            this.showError("Could not commit changes. Check your database.");
        }

        try {
            if(con != null) {
                con.close();
            }
        }catch(SQLException se) {
            isOK = false;
            this.showWarning("Could not close current database connection. Check your database.");
        }

        return isOK;
    }

    /**
     * Runs the statements on a fresh connection and shows any DBException message as an error
     * instead of throwing.
     */
    protected boolean executeScript(Properties connProps, List<String> commands) {
        boolean isOK = true;
        Connection con = null;
        try {
            con = this.openDatabaseConnection(connProps);
            SQLExecutor.executeUpdates(con, commands);
        }catch (DBException e2) {
            this.showError(e2.getMessage());
            return (isOK = false);
        }finally {
            // After a normal try, this folds the commit and close outcome into isOK before the
            // return below reads it; after the catch's return, false has already been chosen.
            isOK = isOK && this.safeCommitAndCloseDatabaseConnection(con);
        }
        return isOK;
    }

    public boolean performCreateDatabase(Properties props, DBScriptGenerator dbsg) {
        return executeScript(props, dbsg.generateCreateDatabaseCommands());
    }

    @Override
    protected void printUsage() {
        // Prints to stdout only; printUsageAndExit exits with 0 afterwards.
        System.out.println(
            "dbgen Ver 1.0.0 for Windows\n" +
            "Copyright 2009 SOL, Serbian Object Laboratories\n" +
            "This tool is database generator. \n" +
            "It generates database on a given target dbms from an UML model.\n\n" +
            "Usage: dbgen [parameter[=][value]] [parameter[=][value]] ...\n" +
            "dbgen \n" +
            "  --help                  Provides help for this command. \n" +
            "  -m, --model=path        Path to model file.\n" +
            "  -n, --dbname=name       Name of database.\n" +
            "  -u, --user=name         Database user that has privileges to create database.\n" +
            "  -p, --password=pass     Password to use when connection to database server.\n" +
            "  -h, --host=name/ip      Host where database server is running.\n" +
            "  -P, --port=#            Port on which database server is listening.\n" +
            "  --dbms=name             Name of database management system,\n" +
            "  --with_indexes          Include indexes in schema.\n\n");
    }

    /**
     * Registers the options and parses with PosixParser. Each parse error is shown with a hint and
     * null is returned, which executeLine treats as a reason to exit with status 1.
     */
    protected CommandLine parseCommandLine(String[] args) {
        CommandLine cl = null;
        try
        {
            Options options = new Options();
            options.addOption("help", "help", false, "Specifies model file.");
            options.addOption(MODEL_OPT, "model", true, "Specifies model file.");
            options.addOption(DBNAME_OPT, "dbname", true, "Specifies the name of the new database.");
            options.addOption(USER_OPT, "user", true, "Database's user name of an user that has privileges to create databases.");
            options.addOption(PASS_OPT, "password", true, "Password of an user that corresponds to its username.");
            options.addOption(HOST_OPT, "host", true, "Specifies host's name/ip where the database server is running.");
            options.addOption(PORT_OPT, "port", true, "Specifies port number which the database server is listening on.");
            options.addOption(DBMS_OPT, "dbms", true, "Specifies dbms name.");
            options.addOption(WITH_INDEXES_OPT, false, "Includes indexes in schema.");

            cl = new PosixParser().parse(options, args);
        }
        catch(UnrecognizedOptionException e) {
            // The specific subclasses are caught before ParseException, which would otherwise
            // catch them all; String.valueOf turns a null message into "null".
            this.showError(
                new StringBuilder(String.valueOf(e.getLocalizedMessage())).append(".\n").
                                append(getSuggestionMessage()).toString());
        }
        catch(MissingOptionException e) {
            this.showError(new StringBuilder("Missing required option: ").
                    append(e.getMessage()).append(".\n").
                    append("Type 'scgen -help' to read more about this command.").toString());
        }
        catch(AlreadySelectedException e)
        {
            this.showError(new StringBuilder(String.valueOf(e.getLocalizedMessage())).append(".\n").
                                append(getSuggestionMessage()).toString());
        }
        catch (ParseException e) {
            this.showError(new StringBuilder(String.valueOf(e.getLocalizedMessage())).append(".\n").
                        append(getSuggestionMessage()).toString());
        }

        return cl;
    }

    /**
     * Checks every required option before returning, so one run reports all missing ones. -m, -u,
     * --dbms and -P are required, a missing -n only warns, and the hint is shown once if anything
     * failed.
     */
    protected boolean validate(CommandLine cl) {
        boolean isValid = true;
        if( !cl.hasOption(MODEL_OPT) ) {
            this.showError("Model file must be specified.");
            isValid = false;
        }
        if( !cl.hasOption(USER_OPT) ) {
            this.showError("Username for the database must be specified.");
            isValid = false;
        }
        // password for database is not necessary, since there is database empty password
        if( !cl.hasOption(DBMS_OPT) ) {
            this.showError("Target DBMS is not specified.");
            isValid = false;
        }
        if( !cl.hasOption(PORT_OPT) ) {
            this.showError("Database port is not specified.");
            isValid = false;
        }
        if( !cl.hasOption(DBNAME_OPT) ) {
            this.showWarning("Database name is not specified. It will be given a default name.");
        }

        if(!isValid) {
            this.showInfo(getSuggestionMessage());
        }

        return isValid;
    }
    
    /**
     * Overridable exit hook. executeLine goes on after each call, so an override that returns
     * would let it continue with a null CommandLine or an uninitialized generator.
     */
    protected void exitProgram(int status) {
        System.exit(status);
    }

    /**
     * Loads the model into dbsg and returns false on failure. FileNotFoundException becomes a
     * message with the given path, and any other exception becomes its own message. validate has
     * already ensured -m is present, so the File path is not null.
     */
    protected boolean initDBScriptGenerator(DBScriptGenerator dbsg, CommandLine cl) {
        boolean isOK = true;

        try {
            dbsg.init(
                new File(cl.getOptionValue(MODEL_OPT)),
                    cl.getOptionValue(DBNAME_OPT), cl.hasOption(WITH_INDEXES_OPT));
        } catch(FileNotFoundException e1) {
            this.showError(new StringBuilder("Model file could not be found. Check its path: ").
                                    append(cl.getOptionValue(MODEL_OPT)).toString());
            isOK = false;
        } catch(Exception e) {
            this.showError(e.getMessage());
            isOK = false;
        }

        return isOK;
    }
    
    protected boolean performCreateSchema(Properties props, DBScriptGenerator dbsg) {
        return executeScript(props, dbsg.generateCreateSchemaCommands());
    }

    protected boolean performDropDatabase(Properties props, DBScriptGenerator dbsg) {
        return executeScript(props, dbsg.generateDropDatabaseCommands());
    }

    @Override
    public void executeLine(String[] args) {
        //parse command line
        CommandLine cl = this.parseCommandLine(args);
        // A null result means parsing failed and the error was already shown.
        if(cl == null) {
            this.exitProgram(1);
        }

        // Checked after parsing, so an unknown option is reported even with --help; running with
        // no arguments at all also prints usage and exits with 0.
        if(args.length == 0 || cl.hasOption("help")) {
            this.printUsageAndExit();
        }

        //validate command line
        if( !this.validate(cl) ) {
            this.exitProgram(1);
        }

         DBScriptGenerator dbsg = new DBScriptGenerator();

        //init dbScriptGenerator
        if(!this.initDBScriptGenerator(dbsg, cl)) {
            // initDBScriptGenerator already showed the specific error; this adds the overall
            // outcome.
            this.showError("The database could not be created.");
            this.exitProgram(1);
        }

        // create database
        this.showInfo("Creating database started ...");
        // The database name is left out of the URL because the database does not exist yet.
        Properties props = getDbmsConnectionInformation(cl.getOptionValue(DBMS_OPT),
                                                          cl.hasOption(HOST_OPT)?cl.getOptionValue(HOST_OPT):DEFAULT_HOST,
                                                              cl.hasOption(PORT_OPT)?cl.getOptionValue(PORT_OPT):DEFAULT_DB_PORT,
                                                                  null,
                                                                      cl.hasOption(USER_OPT)?cl.getOptionValue(USER_OPT):DEFAULT_DB_USER,
                                                                          cl.getOptionValue(PASS_OPT));
        if(!this.performCreateDatabase(props, dbsg)) {
            // db.getName() holds the -n value, or whatever name the database model had when -n was
            // absent.
            this.showError(new StringBuilder("The database '").append(dbsg.db.getName()).
                                    append("' could not be created.").toString());
            this.exitProgram(1);
        }
        this.showInfo("Creating database done.");

        //create schema
        this.showInfo("Creating schema started ...");
        // Reconnects with the new database's name in the URL so the schema statements run inside
        // it, on a connection and transaction separate from the create step.
        props = this.getDbmsConnectionInformation(cl.getOptionValue(DBMS_OPT),
                                                cl.hasOption(HOST_OPT)?cl.getOptionValue(HOST_OPT):DEFAULT_HOST,
                                                    cl.hasOption(PORT_OPT)?cl.getOptionValue(PORT_OPT):DEFAULT_DB_PORT,
                                                        dbsg.db.getName(),
                                                            cl.hasOption(USER_OPT)?cl.getOptionValue(USER_OPT):DEFAULT_DB_USER,
                                                                cl.getOptionValue(PASS_OPT));
        if(!this.performCreateSchema(props, dbsg)) {
            this.showInfo("Dropping the database...");
            // Reuses the database-scoped properties to drop the half-built database, so a failed
            // schema leaves nothing behind when the drop succeeds.
            if(!this.performDropDatabase(props, dbsg)) {
                this.showError("Could not drop the database for some reason. You have to do it manually.");
            }
            this.showInfo("The database is dropped.");
            this.showError(new StringBuilder("The database '").append(dbsg.db.getName()).
                                    append("' could not be created.").toString());
            this.exitProgram(1);
        }
        this.showInfo("Creating schema done.");

        // Reached only when every phase succeeded, since each failure path above calls
        // exitProgram.
        this.showInfo(new StringBuilder("The database '").append(dbsg.db.getName()).
                            append("' was created successfully.").toString());
    }

    /**
     * Entry point: all work, including exit codes, happens in executeLine.
     */
    public static void main(String[] args)  throws Exception {
        DbGen dbGenerator = new DbGen();
        dbGenerator.executeLine(args);
    }
}
