/*
 * Maps a class to nothing: its contribute and finalize steps leave the mapper as it is, and both
 * handler factories return null. The class therefore gets no table and neither a read handler nor
 * an update handler.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.strategies;

import java.util.Map;

import rs.sol.zaldato.server.javaimpl.db.mapping.IClassMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IObjectUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IReadObject;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;

public class ClassNotStoredInDatabase implements IClassMappingStrategy {

	@Override
	public IReadObject createReadObjectHandler(IClass cls, ZaldaToDBMapper mapper,
			Map<IClass, IReadObject> parentHandlers) {

		// Null stands for "no read handler"; parentHandlers is not consulted.
		return null;
	}

	@Override
	public IObjectUpdates createObjectUpdatesHandler(IClass cls, ZaldaToDBMapper mapper,
			Map<IClass, IObjectUpdates> parentHandlers) {

		return null; // returns no updates
	}

	@Override
	public void contributeMapping(IMElement modelElement, ZaldaToDBMapper mapper) {
		// do nothing; model element doesn't map to anything
	}

	@Override
	public void contributeClassMapping(IClass cls, ZaldaToDBMapper mapper) {
		// do nothing; class doesn't map to anything
	}

	@Override
	public void finalizeClassMapping(IClass cls, ZaldaToDBMapper mapper) {
		// do nothing
	}

}
