/*
 * Builds the top-level ZaldaToDBMapper from a target Database model and a model Repository.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.model.Database;

public interface IO2RMappingFactory {
	ZaldaToDBMapper createZaldaToDBMapper(Database database, Repository repository);
}
