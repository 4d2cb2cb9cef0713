/*
 * Supplies the JDBC connections used by the schema and data helpers.
 */
package rs.sol.zaldato.server.javaimpl.db;

import java.sql.Connection;

public interface IDBManager {
	Connection getConnection() throws DBException;

}
