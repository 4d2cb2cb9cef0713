/*
 * Declares the components a database-specific factory must supply: generators for creating and
 * dropping schema and indexes, an identifier writer, and the mapper that ties a Database model to
 * a Repository. O2RMappingFactory implements the shared parts and holds the single active
 * instance.
 */
package rs.sol.zaldato.server.javaimpl.db.interfaces;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.IDDLCreateIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLGenerator;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.Database;

public interface IO2RMappingFactory {
	
	public IDDLGenerator createDDLGenerator();
	
	public IDDLCreateIndexGenerator createIndexDDLGenerator();
	
	public IDDLDropGenerator createDropSchemaGenerator();
	
	public IDDLDropIndexGenerator createDropIndexGenerator();
		
	public IdentifierWriter createIdentifierWriter();
	
	public ZaldaToDBMapper createZaldaToDBMapper(Database database,
            Repository repository);
	
}
