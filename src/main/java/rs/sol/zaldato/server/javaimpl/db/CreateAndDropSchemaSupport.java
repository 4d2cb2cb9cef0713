/*
 * Builds the create and drop DDL command lists for the mapped database model once, at
 * construction, and then runs them on connections obtained from the DBFactory manager. After a
 * successful create, the create commands can be stored row by row in the cdss_ddl table, keyed by
 * their position, so that noDifferenceBetweenSchemata can later compare the freshly generated list
 * with the stored one. purgeSchema and purgeDataFromTables work from the live table metadata
 * rather than the model, and wrap their drops or deletes in the dialect's queries for turning
 * constraint checking off and on. The command lists are fixed by init, so changes to the model
 * made afterwards are not reflected until a new instance is built.
 */
package rs.sol.zaldato.server.javaimpl.db;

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
import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.interfaces.O2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;

public class CreateAndDropSchemaSupport {
	private static Logger log = Logger.getLogger(CreateAndDropSchemaSupport.class);

	/**
	 * When true, the create list also holds index statements, produced through
	 * DDLGeneratorWithIndexes.
	 */
	private final boolean createIndexes;
	/**
	 * Handed to every DDL generator through setTableOptions before it generates anything.
	 */
	private final String tableOptions;

	private URL[] url;
	private static URL zaldatoDomainsURL = Thread.currentThread().getContextClassLoader()
			.getResource("rs/sol/zaldato/server/zaldato-domains.xmi");
	/**
	 * Both lists are filled once in init and returned as they are by the getters, so callers share
	 * the same list objects.
	 */
	private List<String> createSchema;
	private List<String> dropSchema;

	private ZaldaToDBMapper mapper;
	private IDDLGenerator ddlCreate;
	private IDDLDropGenerator ddlDrop;
	private Database database;
	private Repository repository;

	private IdentifierWriter identifierWriter;
	
	/**
	 * Holds the stored create commands; purgeDataFromTables skips it so the stored schema survives
	 * a data purge.
	 */
	private static final String CDSS_DDL_TABLE_NAME = "cdss_ddl";

	/**
	 * Default setup: indexes are created.
	 */
	public CreateAndDropSchemaSupport() {
		this(true, "");
	}
	public CreateAndDropSchemaSupport(boolean createIndexes, String tableOptions) {
		this.createIndexes = createIndexes;
		this.tableOptions = tableOptions;
		init();
	}

	public ZaldaToDBMapper getMapper() {
		return mapper;
	}

	/**
	 * Order matters: the singletons and the identifier writer are fetched before any generator is
	 * made, and both command lists are generated last, from the Database singleton.
	 */
	private void init() {
		database = Database.getInstance();
		repository = Repository.getRepository();
		mapper = ZaldaToDBMapper.getInstance();
		identifierWriter = SQLDialectFactory.instance().getSQLDialect().createIdentifierWriter();
		if (createIndexes) {
			IDDLGenerator ddlGenerator = createDDLGenerator();
			IDDLCreateIndexGenerator indexGenerator;
			// A generator that can also produce index statements is reused for them; otherwise the
			// factory supplies a separate index generator.
			if (ddlGenerator instanceof IDDLCreateIndexGenerator)
				indexGenerator = (IDDLCreateIndexGenerator) ddlGenerator;
			else
				indexGenerator = createIndexGenerator();

			ddlCreate = new DDLGeneratorWithIndexes(ddlGenerator, indexGenerator);
		} else
			ddlCreate = createDDLGenerator();

		ddlDrop = O2RMappingFactory.instance().createDropSchemaGenerator();

		createSchema = ddlCreate.generateCreateSchemaCommands(database);
		dropSchema = ddlDrop.generateDDLDropCommands(database);
	}

	/**
	 * Each call returns a new generator from the factory, with the table options already applied.
	 */
	private IDDLGenerator createDDLGenerator() {
		IDDLGenerator ddlGen;
		ddlGen = O2RMappingFactory.instance().createDDLGenerator();
		ddlGen.setTableOptions(tableOptions);
		return ddlGen;
	}

	private IDDLCreateIndexGenerator createIndexGenerator() {
		return O2RMappingFactory.instance().createIndexDDLGenerator();
	}

	public void createSchema() throws Exception {
		createSchema(true);
	}
	/**
	 * The connection is closed in finally even when a command fails. A failure propagates, so the
	 * cdss_ddl table is updated only after every create command ran without an exception, and it
	 * is updated on a connection of its own.
	 */
	public void createSchema(boolean createCDSSDDLTable) throws Exception {
		if (createSchema == null)
			throw new IllegalStateException("Not initialized correctly.");
		Connection con = null;
		try {
			con = DBFactory.getInstance().getDBManager().getConnection();
			SQLExecutor.executeUpdates(con, createSchema);
		} finally {
			if (con != null)
				con.close();
		}
		
		if (createCDSSDDLTable)
			updateDLLTable(ddlCreate);
	}
	
	
	/**
	 * Updates the table with all ddl-commands for creating the database
	 * @throws Exception
	 */
	public void updateDLLTable(IDDLGenerator ddlGen) throws Exception {
		// Creates the table through ddlGen when it is missing, or clears it when it exists, then
		// inserts this instance's createSchema list, not commands from ddlGen, with positions 0,
		// 1, 2 for three commands. Any exception is logged as a warning and not rethrown, so the
		// caller sees no failure.
		Connection conn = null;		
		try {
			conn = DBFactory.getInstance().getDBManager().getConnection();	
			// The lookup ignores case, so a table reported in upper case still counts as existing.
			if (!DBUtility.tableExists(conn, CDSS_DDL_TABLE_NAME))			
				SQLExecutor.executeUpdate(conn, ddlGen.getCreateDDLTableQuery(CDSS_DDL_TABLE_NAME));
			else
				SQLExecutor.executeUpdate(conn, "delete from " + CDSS_DDL_TABLE_NAME);
			
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement("INSERT INTO " + CDSS_DDL_TABLE_NAME + "(idx, statement) " + "VALUES(?,?)");

				int idx = 0;
				for (String statement : createSchema) {
					pstmt.setInt(1, idx);
					pstmt.setString(2, statement);
					pstmt.executeUpdate();

					idx++;
				}
			} finally {
				if (pstmt != null)
					pstmt.close();
			}
			
			// Commits the cleared table and the inserts together before the connection is
			// released.
			conn.commit();
		} catch (Exception e) {
			log.warn("Fiddlesticks!", e);
		} finally {
			DBUtility.closeConnection(conn);
		}
	}

	/**
	 * Does nothing when no drop list was generated. Afterwards, a fresh connection lists every
	 * object the metadata still reports in the current catalog (of any type, since no filter is
	 * passed), and each one is logged as a warning.
	 */
	public void dropSchema() throws Exception {
		if (dropSchema == null)
			return;
		Connection con;
		con = DBFactory.getInstance().getDBManager().getConnection();
		SQLExecutor.executeUpdates(con, dropSchema);
		con.close();

		con = DBFactory.getInstance().getDBManager().getConnection();
		ResultSet resultSet = con.getMetaData().getTables(con.getCatalog(), null, null, null);
		while (resultSet.next()) {
			log.warn("The following table has not been dropped: " + resultSet.getString("TABLE_NAME"));
		}
		resultSet.close();
		con.close();
	}

	/**
	 * Uses the connection's user name as the schema pattern and passes dbObjects as the type
	 * filter, for example {"TABLE"}. Names are returned in the order the metadata gives them, and
	 * the result set is closed even on failure.
	 */
	public static List<String> getObjectsFromSchema(Connection con, String[] dbObjects) throws SQLException {
		List<String> dbObjectNames = new LinkedList<String>();
		ResultSet resultSet = null;
		try {
			String schemaName = con.getMetaData().getUserName();
			resultSet = con.getMetaData().getTables(con.getCatalog(), schemaName, null, dbObjects);

			while (resultSet.next()) {
				dbObjectNames.add(resultSet.getString("TABLE_NAME"));
			}
			return dbObjectNames;
		} finally {
			if (resultSet != null)
				resultSet.close();
		}
	}

	/**
	 * Drops every table the metadata reports for the user's schema, whether or not it belongs to
	 * the model, then runs the dialect's extra drop queries. If closing fails after the body
	 * succeeded, that exception is rethrown; if the body already failed, the close failure is only
	 * logged, so the first exception is not masked.
	 */
	public void purgeSchema() throws Exception {
		Connection con = null;
		boolean exceptionInTry = true;
		try {
			con = DBFactory.getInstance().getDBManager().getConnection();

			List<String> tableNames = getObjectsFromSchema(con, new String[] { "TABLE" });

			String turnOffConstraintQuery = ddlDrop.getTurnOffConstraintCheckingQuery();
			if (turnOffConstraintQuery != null)
				SQLExecutor.executeUpdate(con, turnOffConstraintQuery);
			// The constraint switch is committed on its own before any table is dropped.
			con.commit();

			for (String tableName : tableNames) {
				SQLExecutor.executeUpdate(con, ddlDrop.getDropTableQuery(tableName));
			}
			// These extra queries are built from the connection after the tables are gone.
			SQLExecutor.executeUpdates(con, ddlDrop.generateDatabaseSpecificDropQueries(con));

			String turnOnConstraintQuery = ddlDrop.getTurnOnConstraintCheckingQuery();
			if (turnOnConstraintQuery != null)
				SQLExecutor.executeUpdate(con, ddlDrop.getTurnOnConstraintCheckingQuery());
			con.commit();
			exceptionInTry = false;
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (Exception e) {
				if (!exceptionInTry)
					throw e;
				else
					log.warn("Exception in finally: ", e);
			}
		}
	}

	/**
	 * Reads the stored commands in idx order. Any failure, such as a missing table, yields false.
	 * List.equals compares element by element, so the same commands in a different order also
	 * count as a difference.
	 */
	public boolean noDifferenceBetweenSchemata() throws Exception {
		Connection con = DBFactory.getInstance().getDBManager().getConnection();

		List<String> storedCreateSchema = new LinkedList<String>();
		Statement stmt = con.createStatement();
		try {
			ResultSet resultSet = stmt.executeQuery("SELECT statement FROM " + CDSS_DDL_TABLE_NAME
					+ " ORDER BY idx ASC");
			while (resultSet.next()) {
				storedCreateSchema.add(resultSet.getString(1));
			}
			resultSet.close();
		} catch (Exception e) {
			return false;
		} finally {
			stmt.close();
			con.close();
		}
		return createSchema.equals(storedCreateSchema);
	}

	/**
	 * Deletes the rows of every user table except cdss_ddl, keeping the tables themselves, with
	 * constraint checking turned off around the deletes when the dialect provides the queries.
	 */
	public void purgeDataFromTables() throws Exception {
		Connection con = null;

		try {
			con = DBFactory.getInstance().getDBManager().getConnection();

			List<String> tableNames = getObjectsFromSchema(con, new String[] { "TABLE" });

			String turnOffConstraintsQuery = ddlDrop.getTurnOffConstraintCheckingQuery();
			if (turnOffConstraintsQuery != null)
				SQLExecutor.executeUpdate(con, turnOffConstraintsQuery);
			con.commit();

			for (String tableName : tableNames) {
				if (tableName.equals(CDSS_DDL_TABLE_NAME))
					continue;
				SQLExecutor.executeUpdate(con, "delete from " + tableName);
			}

			String turnOnConstraintsQuery = ddlDrop.getTurnOnConstraintCheckingQuery();
			if (turnOnConstraintsQuery != null)
				SQLExecutor.executeUpdate(con, turnOnConstraintsQuery);
			con.commit();
		} finally {
			if (con != null)
				con.close();
		}
	}

	@SuppressWarnings("unused")
	private static void testDatabaseConnection() throws DBException, SQLException, Exception {
		Connection con = DBFactory.getInstance().getDBManager().getConnection();
		Statement stmt = con.createStatement();
		ResultSet resultSet = stmt.executeQuery("SELECT 1");
		int columns = resultSet.getMetaData().getColumnCount();
		if (columns != 1) {
			throw new Exception("'SELECT 1' returned more than one column");
		}
		if (resultSet.next()) {
			int one = resultSet.getInt(1);
			if (one != 1)
				throw new Exception("'SELECT 1' did not return 1");
		}
		if (resultSet.next()) {
			throw new Exception("'SELECT 1' returned more than one row");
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
