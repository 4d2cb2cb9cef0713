/*
 * Adds a second Integer, targetPropretyFQName, to the inherited propertyFQName, and overrides
 * createDefaultController to return a new ToSlotValueByPropertyTransformerController in place of
 * the parent's controller.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ToSlotValueByPropertyTransformerController;

public class ToSlotValueByPropertyTransformerInfo extends ToSlotValueTransformerInfo {

	private static final long serialVersionUID = -5534494515455982275L;

	public Integer targetPropretyFQName;

	@Override
	public Controller createDefaultController() {
		return new ToSlotValueByPropertyTransformerController(this);
	}
	
	
}
