/*
 * Static JDBC helpers. tableExists passes the name as a metadata pattern and checks each returned
 * TABLE_NAME (column 3) again, ignoring case. The close helpers accept null and log close failures
 * instead of throwing them.
 */
package rs.sol.zaldato.server.javaimpl.db;

import java.sql.Connection;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class DBUtility {
	/**
	 * Checks if a table exists
	 */
	public static boolean tableExists(Connection conn, String name) throws Exception {
		ResultSet resultSet = null;
		try {
			resultSet = conn.getMetaData().getTables(null, null, name, new String[] {"TABLE"});
			while (resultSet.next()) {
				String tableName = resultSet.getString(3);
				if (tableName.equalsIgnoreCase(name))
					return true;
			}
			return false;
		} finally {
			closeResultSet(resultSet);
		}
	}
	
	public static void closeConnection(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception e) {
				logger.warn("Could not close connection", e);
			}
		}
	}

	public static void closeResultSet(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (Exception e) {
				logger.warn("Could not close result set", e);
			}
		}
	}
	
	public final static Logger logger = Logger.getLogger(DBUtility.class);	
}
