/*
 * Common base type that the class, attribute and association strategies extend; it contributes
 * mapping for any IMElement.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;

public interface IMElementMappingStrategy {
	
	void contributeMapping(IMElement mElement, ZaldaToDBMapper db2RMapping);
}
