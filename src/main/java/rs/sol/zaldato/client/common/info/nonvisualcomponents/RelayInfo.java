/*
 * Component description with no settings of its own; each call to createDefaultController returns
 * a new RelayController built on this same instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.RelayController;

public class RelayInfo extends ComponentInfo {

	private static final long serialVersionUID = 8901933814239423273L;

	@Override
	public Controller createDefaultController() {
		return new RelayController(this);
	}

}
