/*
 * Declares the attribute counterpart. Each method takes an attribute IProperty and the
 * ZaldaToDBMapper, and two of them build handlers for reading attribute values and for attribute
 * updates.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IAttributeUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IReadAttrValue;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public interface IAttributeMappingStrategy extends IMElementMappingStrategy {

	void contributeAttributeMapping(IProperty attribute, ZaldaToDBMapper db2RMapping);
	void finalizeAttributeMapping(IProperty attribute, ZaldaToDBMapper db2RMapping);
	IReadAttrValue createReadAttributeValueHandler(IProperty attribute, ZaldaToDBMapper db2RMapping);
	IAttributeUpdates createAttributeUpdatesHandler(IProperty attribute, ZaldaToDBMapper db2RMapping);
	
}
