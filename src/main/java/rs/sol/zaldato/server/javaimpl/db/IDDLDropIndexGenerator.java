/*
 * Produces the index drop statements for a database model.
 */
package rs.sol.zaldato.server.javaimpl.db;

import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.model.Database;

public interface IDDLDropIndexGenerator {
	List<String> generateDropStatements(Database db);
}
