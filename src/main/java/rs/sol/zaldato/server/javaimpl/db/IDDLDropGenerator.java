/*
 * Contract for dialect-specific drop DDL: drop commands for the whole model or for a single table,
 * extra drop queries built from a live connection, and queries that turn constraint checking off
 * and on. Callers skip these last two when they return null.
 */
package rs.sol.zaldato.server.javaimpl.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public interface IDDLDropGenerator {
	String generateDDLDropScript(Database db);

	List<String> generateDDLDropCommands(Database db);

	String generateDDLDropCommand(Table tbl);

	List<String> generateDropDatabaseCommands(Database db);

	List<String> generateDatabaseSpecificDropQueries(Connection con) throws SQLException;

	String getDropTableQuery(String tableName);

	String getTurnOffConstraintCheckingQuery();

	String getTurnOnConstraintCheckingQuery();
}
