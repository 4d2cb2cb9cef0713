/*
 * Component description with no fields of its own; each createDefaultController call returns a new
 * CollectionFilterController given this instance. It extends ComponentInfo directly, not the
 * abstract FilterInfo base.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.guiruntime.controller.CollectionFilterController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;

public class CollectionFilterInfo extends ComponentInfo {

	private static final long serialVersionUID = 8197796072775188721L;

	@Override
	public Controller createDefaultController() {
		return new CollectionFilterController(this);
	}

}
