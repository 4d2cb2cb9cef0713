/*
 * Declares the class-level mapping strategy for an IClass against the ZaldaToDBMapper. It also
 * builds handlers for reading objects and for object updates.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import java.util.Map;

import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IObjectUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IReadObject;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

public interface IClassMappingStrategy extends IMElementMappingStrategy {
	
	void contributeClassMapping(IClass clazz, ZaldaToDBMapper db2RMapping);	
	void finalizeClassMapping(IClass clazz, ZaldaToDBMapper db2RMapping);
	/**
	 * The map passed in holds read-object handlers keyed by IClass, so an implementation can reach
	 * the handlers of other classes.
	 */
	IReadObject createReadObjectHandler(IClass clazz, ZaldaToDBMapper db2RMapping, Map<IClass,IReadObject> class2ReadObjectHandler);
	IObjectUpdates createObjectUpdatesHandler(IClass clazz, ZaldaToDBMapper db2RMapping, Map<IClass,IObjectUpdates> class2ObjectUpdatesHandler);
}
