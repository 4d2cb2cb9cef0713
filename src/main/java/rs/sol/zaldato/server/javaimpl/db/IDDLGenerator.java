/*
 * Contract for dialect-specific create DDL: whole-schema script or command list, single table,
 * database creation, table options, constraint toggles, and the create query for the table that
 * stores DDL.
 */
package rs.sol.zaldato.server.javaimpl.db;

import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public interface IDDLGenerator {
	String generateCreateSchemaScript(Database db);

	List<String> generateCreateSchemaCommands(Database db);

	String generateCreateTableCommand(Table tbl);

	String generateCreateDatabaseCommand(Database db);

	boolean acceptDatabaseName(String dbName);
	
	void setTableOptions(String options);
	
	String getTurnOffConstraintCheckingQuery();
	
	String getTurnOnConstraintCheckingQuery();
	
	String getCreateDDLTableQuery(String tableName);
}
