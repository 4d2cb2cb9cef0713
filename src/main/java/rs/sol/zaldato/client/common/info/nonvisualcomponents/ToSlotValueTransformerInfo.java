/*
 * Adds an Integer propertyFQName to the slot transformer and overrides createDefaultController to
 * return a new ToSlotValueTransformerController built on this instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ToSlotValueTransformerController;

public class ToSlotValueTransformerInfo extends ToSlotTransformerInfo {

	private static final long serialVersionUID = -8697467514734023205L;

	public Integer propertyFQName;

	@Override
	public Controller createDefaultController() {
		return new ToSlotValueTransformerController(this);
	}
	
	
}
