/*
 * Builds the Oracle create and drop DDL once, at construction, from the Database model, then runs
 * it on connections from DBFactory. init either uses a plain OracleDDLGenerator or wraps it with
 * the index generator, and caches both statement lists in fields that later methods read.
 * createSchema runs the cached create list after a SELECT 1 FROM DUAL probe and can record it in
 * the cdss_ddl table, which noDifferenceBetweenSchemata later compares with the current list.
 * purgeSchema and purgeDataFromTables work from live metadata of the connecting user's schema
 * instead of the model.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.oracle;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.DBException;
import rs.sol.zaldato.server.javaimpl.db.DBFactory;
import rs.sol.zaldato.server.javaimpl.db.DBUtility;
import rs.sol.zaldato.server.javaimpl.db.DDLGeneratorWithIndexes;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLGenerator;
import rs.sol.zaldato.server.javaimpl.db.SQLExecutor;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.Database;

public class OracleCreateAndDropSchemaSupport {

	private static Logger log = Logger
			.getLogger(OracleCreateAndDropSchemaSupport.class);
	private final boolean createIndexes;
	private final String tableOptions;

	private URL[] url;

	private static URL zaldatoDomainsURL = Thread.currentThread()
			.getContextClassLoader()
			.getResource("rs/sol/zaldato/server/zaldato-domains.xmi");

	private List<String> createSchema;
	private List<String> dropSchema;

	private ZaldaToDBMapper mapper;
	private IDDLGenerator ddlCreate;
	private IDDLDropGenerator ddlDrop;

	private Database database;
	private Repository repository;

	/**
	 * Name of the table that holds the last recorded create statements; each SQL use wraps it in
	 * OracleDDLGenerator.caseSensitiveChar, and purgeDataFromTables skips it by this exact
	 * spelling.
	 */
	private final static String CDSS_DDL_TABLE_NAME = "cdss_ddl";

	public OracleCreateAndDropSchemaSupport() {
		this(true, "");
	}

	public OracleCreateAndDropSchemaSupport(boolean createIndexes,
			String tableOptions) {
		this.createIndexes = createIndexes;
		this.tableOptions = tableOptions;
		// init reads both final fields, so it has to run after they are assigned.
		init();
	}

	public ZaldaToDBMapper getMapper() {
		return mapper;
	}

	/**
	 * The cached createSchema and dropSchema lists reflect the Database model as it is here and
	 * are never rebuilt, so a changed model needs a new instance.
	 */
	private void init() {
		database = Database.getInstance();
		repository = Repository.getRepository();

		mapper = ZaldaToDBMapper.getInstance();
		// With indexes, DDLGeneratorWithIndexes is given both the Oracle table generator and the
		// index generator; otherwise the bare Oracle generator is used.
		if (createIndexes)
			ddlCreate = new DDLGeneratorWithIndexes(createOracleDDLGenerator(),
					new OracleCreateIndexesForAttributesAndAssociations());
		else
			ddlCreate = createOracleDDLGenerator();

		ddlDrop = new OracleDDLDropGenerator();

		// when all is initialized with model and mapping, generate create/drop
		// statements
		createSchema = ddlCreate.generateCreateSchemaCommands(database);
		dropSchema = ddlDrop.generateDDLDropCommands(database);
	}

	private IDDLGenerator createOracleDDLGenerator() {
		OracleDDLGenerator generator = new OracleDDLGenerator();
		generator.setTableOptions(tableOptions);

		return generator;
	}

	public void createSchema() throws Exception {
		// also stores the create statements in the DDL table
		createSchema(true);
	}

	/**
	 * Probes the connection, then executes each cached create statement in list order on one
	 * connection; an exception from any statement ends the loop, so the DDL table is written only
	 * after every statement has run.
	 */
	public void createSchema(boolean createCDSSDDLTable) throws Exception {
		if (createSchema == null)
			throw new IllegalStateException("Not initialized correctly.");

		testDatabaseConnection();

		Connection con = null;
		try {

			con = DBFactory.getInstance().getDBManager().getConnection();
			for (String ddl : createSchema) {
				if (log.isTraceEnabled())
					log.trace("Executing ddl: \n" + ddl);
				SQLExecutor.executeUpdate(con, ddl);
			}
		} finally {
			con.close();
		}
		if (createCDSSDDLTable)
			updateDLLTable();
	}

	/**
	 * Creates cdss_ddl with idx and statement columns if it is missing, otherwise empties it, then
	 * inserts each create statement with idx counting from 0 in list order; three statements give
	 * rows 0, 1 and 2, which noDifferenceBetweenSchemata reads back by ascending idx.
	 */
	public void updateDLLTable() throws Exception {
		Connection conn = null;
		try {
			conn = DBFactory.getInstance().getDBManager().getConnection();
			if (!DBUtility.tableExists(conn, CDSS_DDL_TABLE_NAME)) {
				SQLExecutor.executeUpdate(conn, //
						"CREATE TABLE " + OracleDDLGenerator.caseSensitiveChar
								+ CDSS_DDL_TABLE_NAME
								+ OracleDDLGenerator.caseSensitiveChar
								+ " (idx INTEGER PRIMARY KEY, statement NCLOB NOT NULL)");
			} else {
				SQLExecutor.executeUpdate(conn, //
						"delete from "
								+ OracleDDLGenerator.caseSensitiveChar
								+ CDSS_DDL_TABLE_NAME
								+ OracleDDLGenerator.caseSensitiveChar);
			}
			PreparedStatement pstmt = null;
			try {
				pstmt = conn
						.prepareStatement("INSERT INTO "
								+ OracleDDLGenerator.caseSensitiveChar
								+ CDSS_DDL_TABLE_NAME
								+ OracleDDLGenerator.caseSensitiveChar
								+ " (idx, statement) VALUES(?,?)");

				int idx = 0;
				for (String statement : createSchema) {
					pstmt.setInt(1, idx);
					pstmt.setString(2, statement);
					pstmt.executeUpdate();
					++idx;
				}
			} finally {
				if (pstmt != null) {
					pstmt.close();
				}
			}
			conn.commit();
		} finally {
			DBUtility.closeConnection(conn);
		}
	}

	/**
	 * Returns quietly when no drop list was generated. After the drops, a second connection lists
	 * tables through metadata with a null schema pattern, which under JDBC does not narrow by
	 * schema, and each table still reported is only logged as a warning.
	 */
	public void dropSchema() throws Exception {
		if (dropSchema == null)
			return;

		Connection con = DBFactory.getInstance().getDBManager().getConnection();
		SQLExecutor.executeUpdates(con, dropSchema);
		con.close();

		con = DBFactory.getInstance().getDBManager().getConnection();
		ResultSet resultSet = con.getMetaData().getTables(con.getCatalog(),
				null, null, null);
		while (resultSet.next())
			log.warn("The following table has not been dropped: "
					+ resultSet.getString("TABLE_NAME"));
		resultSet.close();
		con.close();
	}

	/**
	 * Drops every table of the connecting user's schema with cascade constraints purge, then every
	 * sequence, whether or not the model knows them; names are wrapped in caseSensitiveChar so
	 * they are used exactly as metadata reports them.
	 */
	public void purgeSchema() throws Exception {
		// Stays true until the body completes: a failure while closing is rethrown only after a
		// successful body, otherwise it is logged so that the body's own exception propagates.
		boolean exceptionInTry = true;
		Connection con = null;
		try {
			con = DBFactory.getInstance().getDBManager().getConnection();
			List<String> tableNames = getObjectsFromShema(new String[] { "TABLE" });
			for (String tableName : tableNames) {
				SQLExecutor.executeUpdate(con,
						"drop table " + OracleDDLGenerator.caseSensitiveChar
								+ tableName
								+ OracleDDLGenerator.caseSensitiveChar
								+ " cascade constraints purge ");
			}
			List<String> seqNames = getObjectsFromShema(new String[] { "SEQUENCE" });
			for (String seqName : seqNames) {
				SQLExecutor.executeUpdate(con,
						"drop sequence  "
								+ OracleDDLGenerator.caseSensitiveChar
								+ seqName
								+ OracleDDLGenerator.caseSensitiveChar);
			}
			con.commit();

			exceptionInTry = false;
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (SQLException e) {
				if (!exceptionInTry)
					throw e;
				log.warn("Exception in finally: ", e);
			}
		}

	}

	/**
	 * Compares the stored statements, read in idx order, with the cached create list using
	 * List.equals, so count, order and exact text must all match; stored [A, B] against current
	 * [A, B, C] gives false. Any failure while querying, such as a missing cdss_ddl table, is
	 * logged and yields false.
	 */
	public boolean noDifferenceBetweenSchemata() throws Exception {
		Connection con = DBFactory.getInstance().getDBManager().getConnection();
		List<String> storedCreateSchema = new LinkedList<String>();
		Statement stmt = con.createStatement();
		try {
			ResultSet resultSet = stmt.executeQuery("SELECT statement FROM "
					+ OracleDDLGenerator.caseSensitiveChar + "cdss_ddl"
					+ OracleDDLGenerator.caseSensitiveChar
					+ " ORDER BY idx ASC");
			while (resultSet.next()) {
				storedCreateSchema.add(resultSet.getString(1));
			}
			resultSet.close();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		} finally {
			stmt.close();
			con.close();
		}
		return createSchema.equals(storedCreateSchema);
	}

	/**
	 * Opens its own connection and passes the metadata user name as the schema pattern, so only
	 * the connecting user's objects of the requested types, such as TABLE or SEQUENCE, are
	 * returned by their TABLE_NAME value.
	 */
	private List<String> getObjectsFromShema(String[] dbObjects)
			throws Exception {
		boolean exceptionInTry = true;
		List<String> tableNames = new LinkedList<String>();
		Connection con = null;
		try {
			con = DBFactory.getInstance().getDBManager().getConnection();
			String schemaName = con.getMetaData().getUserName();
			ResultSet resultSet = con.getMetaData().getTables(con.getCatalog(),
					schemaName, null, dbObjects);
			while (resultSet.next())
				tableNames.add(resultSet.getString("TABLE_NAME"));
			resultSet.close();
			con.commit();
			exceptionInTry = false;
			return tableNames;
		} finally {
			try {

				if (con != null)
					con.close();
			} catch (SQLException e) {
				if (!exceptionInTry)
					throw e;
				log.warn("Exception in finally: ", e);
			}
		}

	}

	/**
	 * Deletes the rows of every user table except cdss_ddl, so the recorded DDL survives for a
	 * later noDifferenceBetweenSchemata check.
	 */
	public void purgeDataFromTables() throws Exception {
		Connection con = null;
		try {
			con = DBFactory.getInstance().getDBManager().getConnection();
			List<String> tableNames = getObjectsFromShema(new String[] { "TABLE" });
			for (String tableName : tableNames) {
				if (tableName.equals(CDSS_DDL_TABLE_NAME))
					continue;
				SQLExecutor.executeUpdate(con,
						"delete from "
								+ OracleDDLGenerator.caseSensitiveChar
								+ tableName
								+ OracleDDLGenerator.caseSensitiveChar + "  ");
			}
			con.commit();

		} finally {
			if (con != null)
				con.close();
		}
	}

	/**
	 * Requires exactly one column, a value of 1 if a row comes back, and no second row; an empty
	 * result passes the row checks.
	 */
	private static void testDatabaseConnection() throws DBException,
			SQLException, Exception {
		Connection con = DBFactory.getInstance().getDBManager().getConnection();
		Statement stmt = con.createStatement();
		ResultSet resultSet = stmt.executeQuery("SELECT 1 FROM DUAL");
		int columns = resultSet.getMetaData().getColumnCount();
		if (columns != 1) {
			throw new Exception(
					"'SELECT 1' returned more than one column FROM DUAL");
		}
		if (resultSet.next()) {
			int one = resultSet.getInt(1);
			if (one != 1) {
				throw new Exception("'SELECT 1' did not return 1 FROM DUAL");
			}
		}
		if (resultSet.next()) {
			throw new Exception(
					"'SELECT 1' returned more than one row FROM DUAL");
		}
		resultSet.close();
		stmt.close();
		con.close();
	}

	public List<String> getCreateSchema() {
		return createSchema;
	}

	public List<String> getDropSchema() {
		return dropSchema;
	}

	public boolean getCreateIndexes() {
		return createIndexes;
	}

	public String getTableOptions() {
		return tableOptions;
	}

}
