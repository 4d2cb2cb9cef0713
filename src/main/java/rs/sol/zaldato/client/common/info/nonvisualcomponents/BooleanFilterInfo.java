/*
 * Filter description with no settings of its own; each createDefaultController call hands this
 * instance to a new BooleanFilterController.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.guiruntime.controller.BooleanFilterController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;

public class BooleanFilterInfo extends FilterInfo {

	private static final long serialVersionUID = 5087058128698671025L;

	@Override
	public Controller createDefaultController() {
		
		return new BooleanFilterController(this);
	}

}
