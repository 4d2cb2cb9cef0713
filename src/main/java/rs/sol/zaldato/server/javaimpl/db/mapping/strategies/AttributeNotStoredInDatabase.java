/*
 * Maps an attribute to nothing in the database. Each of its three mapping steps leaves the mapper
 * as it is. Both handler factories return null instead of an update or read handler.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.strategies;

import rs.sol.zaldato.server.javaimpl.db.mapping.IAttributeMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IAttributeUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IReadAttrValue;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class AttributeNotStoredInDatabase implements IAttributeMappingStrategy {

	@Override
	public void contributeAttributeMapping(IProperty attribute, ZaldaToDBMapper mapper) {
		// do nothing;
	}
	
	@Override
	public void finalizeAttributeMapping(IProperty attribute, ZaldaToDBMapper mapper) {
		// do nothing;
	}

	@Override
	public void contributeMapping(IMElement modelElement, ZaldaToDBMapper mapper) {
		// do nothing; model element doesn't map to anything
	}

	@Override
	public IAttributeUpdates createAttributeUpdatesHandler(IProperty attr,
			ZaldaToDBMapper mapper) {
		return null; // returns no updates
	}

	@Override
	public IReadAttrValue createReadAttributeValueHandler(IProperty attr,
			ZaldaToDBMapper mapper) {
		// Null here too, so an attribute with this strategy has no read handler, just as it has no
		// update handler.
		return null;
	}

}
