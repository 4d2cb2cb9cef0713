package rs.sol.zaldato.server.javaimpl.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.RowSetDynaClass;
import org.apache.log4j.Logger;

import rs.sol.zaldato.server.server.LoggingOverseer;

/**
 * SQLExecutor provides different services for communicating with a database.
 */

public class SQLExecutor {

    public static final String SQL_LOGGER_NAME = "rs.sol.zaldato.sql";

    private static Logger log = Logger.getLogger(SQLExecutor.class);
    /**
     * SQL text goes to its own logger under the "rs.sol.zaldato.sql" prefix, so it can be switched
     * on separately from the general class log.
     */
    private static Logger sqlLog = Logger.getLogger(SQL_LOGGER_NAME + '.' + SQLExecutor.class.getSimpleName());
    private static IDBManager dbManager;

    static {
        new LoggingOverseer(sqlLog).register("sql.SQLExecutor");
    }

    /**
     * Returns IDBAdapter which is used to provide a database connection.
     */
    public static IDBManager getDBAdapter() {
        // Lazy initialization without synchronization; concurrent first calls may each fetch a
        // manager from DBFactory, and the last assignment wins.
        if (dbManager == null) {
            DBFactory dbFactory = DBFactory.getInstance();
            dbManager = dbFactory.getDBManager();
        }
        return dbManager;
    }

    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    //Specially methods

    /**
     * Executes the requested query.
     * Use this method for DDL, DML (INSERT, UPDATE, DELETE)
     * queries or any other type of query which returns the number of modified rows.
     *
     * @param con etablished connection to the database
     * @param sql parameterized sql query
     * @return the number of rows modified
     * @throws rs.sol.zaldato.server.javaimpl.db.DBException
     */
    public static int executeUpdate(Connection con, String sql) throws DBException {
        Statement stmt = createStatement(con);
        boolean updateDone = false;
        int rowNum = 0;
        try {
            rowNum = executeUpdate(stmt, sql);
            updateDone = true;
        } finally {
            try {
                closeStatement(stmt);
            } catch (DBException e) {
                if (updateDone) throw e;
            }
        }
        return rowNum;
    }

    public static void closeStatement(Statement stmt) throws DBException {
        try {
            if (stmt != null)
                stmt.close();
        } catch (SQLException e) {
            throw new DBException("Could not close the statement, because a database access error has occured.\n" +
                    "Possible problems: \n" +
                    " - database is not running,\n" +
                    " - connection parameters are wrong, \n" +
                    " - " + e.getMessage(),
                    e);
        }
    }

    public static void closeResultSet(ResultSet rs) throws DBException {
        try {
            if (rs != null)
                rs.close();
        } catch (SQLException e) {
            // Unlike the other close helpers, a failure here is only logged and never thrown.
            log.error("Could not close the statement, because a database access error has occured.\n" +
                    "Possible problems: \n" +
                    " - database is not running,\n" +
                    " - connection parameters are wrong, \n" +
                    " - " + e.getMessage(),
                    e);
        }
    }

    public static void closeConnection(Connection con) throws DBException {
        try {
            if (con != null)
                con.close();
        } catch (SQLException e) {
            throw new DBException("Could not close the connection, because a database access error has occured.\n" +
                    "Possible problems: \n" +
                    " - database is not running,\n" +
                    " - connection parameters are wrong, \n" +
                    " - " + e.getMessage(),
                    e);
        }
    }

    /**
     * Executes the requested query.
     * Use this method for DDL, DML (INSERT, UPDATE, DELETE)
     * queries or any other type of query which returns the number of modified rows.
     *
     * @param pstmt Statement for executing the query
     * @param sql   parameterized sql query
     * @return the number of rows modified
     * @throws rs.sol.zaldato.server.javaimpl.db.DBException
     */
    public static int executeUpdate(Statement pstmt, String sql) throws DBException {
        // -1 marks "no result yet"; the finally block uses it to tell a successful update from an
        // exception. A driver never returns -1 from executeUpdate, so the marker cannot clash with
        // a real count.
        int rowNum = -1;
        try {
            rowNum = pstmt.executeUpdate(sql);
            if (sqlLog.isDebugEnabled()) sqlLog.debug(sql);
            return rowNum;
        } catch (SQLException e) {
            throw new DBException("Could not execute update: " + sql + ".\n" +
                    "Possible problems:  \n" +
                    " - the database is not running,\n" +
                    " - the connection parameters are wrong,\n" +
                    " - the statement was closed, \n" +
                    " - the query is not update query,\n" +
                    " - " + e.getMessage(),
                    e);
        } finally {
            if (rowNum != -1) {
                if (log.isDebugEnabled()) log.debug(sql + "\n" + " => " + rowNum + " rows affected.");
            } else {
                if (log.isDebugEnabled()) log.debug(sql + "\nException!");
            }
        }
    }

    /**
     * Executes the requested SELECT query.
     *
     * @param con etablished connection to the database
     * @param sql query to be executed
     * @return list DynaBean objects which consists of resulting rows and their atributes.
     * @throws rs.sol.zaldato.server.javaimpl.db.DBException if a database access error   occurs
     */
    @Deprecated
    public static List<DynaBean> executeQuery(Connection con, String sql) throws DBException {
        List<DynaBean> dbRows = null;
        Statement stmt = null;
        ResultSet resultSet = null;

        stmt = createStatement(con);

        try {
            try {
                // Caps the result at 1,000,000 rows; any further rows are silently dropped by the
                // driver.
                stmt.setMaxRows(1000000);
                resultSet = stmt.executeQuery(sql);

                if(sqlLog.isDebugEnabled()) sqlLog.debug(sql);

                // The true flag lowercases column names, so bean properties must be read by
                // lowercase name. All rows are copied into memory before the result set is closed.
                RowSetDynaClass rsdc = new RowSetDynaClass(resultSet, true);

                dbRows = rsdc.getRows();
                return dbRows;
            } finally {
                // The result set is closed before the statement. An SQLException from either close
                // also becomes a DBException, and it can replace the query's own outcome.
                if (resultSet != null)
                    resultSet.close();
                closeStatement(stmt);
            }
        } catch (SQLException e) {
            throw new DBException("Could not execute update", sql, e);
        }
    }


    /**
     * Executes the requested SELECT query.
     *
     * @param con etablished connection to the database
     * @param sql query to be executed
     * @param rsp processor of the resulting rows
     * @return the value produced by the processor
     * @throws rs.sol.zaldato.server.javaimpl.db.DBException if a database access error   occurs
     */
    public static <V> V executeQuery(Connection con, String sql, ResultSetProcessor<V> rsp) throws DBException {
        Statement stmt = null;
        ResultSet resultSet = null;

        stmt = createStatement(con);

        try {
            try {
                stmt.setMaxRows(1000000);
                resultSet = stmt.executeQuery(sql);

                if(sqlLog.isDebugEnabled()) sqlLog.debug(sql);
                // The processor must consume the ResultSet inside process; the result set is
                // closed as soon as process returns.
                return rsp.process(resultSet);
            } finally {
                if (resultSet != null)
                    resultSet.close();
                closeStatement(stmt);
            }
        } catch (SQLException e) {
            throw new DBException("Could not execute update", sql, e);
        }
    }

    /////////////////////////////////////////////////////
    // OID Handling

    /**
     * Executes the insert; the generated id is not retrieved, so -1 is always returned.
     */
    public static long executeSingleRowInsertAndReturnId(Connection con, String sql)
            throws DBException {
        // rs1 is never assigned, so closeResultSet receives null and does nothing.
        Statement stmt = createStatement(con);
        ResultSet rs1 = null;
        try {
            executeUpdate(stmt, sql);
        } finally {
            closeResultSet(rs1);
            closeStatement(stmt);
        }
        return -1;
    }

    /**
     * Each insert runs on its own statement, in array order. The returned array therefore has one
     * -1 per query, since the called method always returns -1.
     */
    public static Long[] executeInsertRecordsAndReturnGeneratedIds(Connection con, String[] insertQueries)
            throws DBException {
        List<Long> generatedIds = new ArrayList<Long>();
        for (String insert : insertQueries) {
            log.debug(insert);
            generatedIds.add(executeSingleRowInsertAndReturnId(con, insert));
        }
        return generatedIds.toArray(new Long[generatedIds.size()]);
    }

    ////////////////////////////////////////////////////////////////////////////
    // EXECUTE BATCH

    /**
     * Executes a batch of queries.
     * Used for: DML (INSERT, UPDATE, DELETE)
     * NOT FOR SELECT QUERIES!
     *
     * @param con     etablished connection to the database
     * @param queries List of queries to be executed
     * @return the number of all updated rows
     * @throws rs.sol.zaldato.server.javaimpl.db.DBException if a database access error   occurs
     * @deprecated
     */
    @Deprecated
    public static int executeUpdates(Connection con, String[] queries) throws DBException {
        return executeUpdates(con, Arrays.asList(queries));
    }

    /**
     * Executes a batch of queries.
     * Used for: DML (INSERT, UPDATE, DELETE)
     * NOT FOR SELECT QUERIES!
     *
     * @param con     etablished connection to the database
     * @param queries List of queries to be executed
     * @return the number of all updated rows
     * @throws rs.sol.zaldato.server.javaimpl.db.DBException if a database access error   occurs
     */
    public static int executeUpdates(Connection con, List<String> queries) throws DBException {
        // All queries share one statement and run one after another, not as a JDBC batch. The
        // first failure stops the loop and leaves earlier updates uncommitted on the connection.
        int rowCounter = 0;
        Statement stmt = null;
        try {
            stmt = createStatement(con);
            for (String sql : queries) {
                rowCounter += executeUpdate(stmt, sql);
            }
        } finally {
            closeStatement(stmt);
        }
        return rowCounter;
    }

    public static Statement createStatement(Connection con) throws DBException {
        try {
            return con.createStatement();
        } catch (SQLException e) {
            throw new DBException("Couldn create statement. \n" +
                    "Possible problems:  \n" +
                    " - the database is not running,\n" +
                    " - the connection parameters are wrong,\n" +
                    " - current connection was closed.", e);

        }
    }

    public static interface ResultSetProcessor<V> {
        V process(ResultSet rs) throws SQLException;
    }
}
