/*
 * Component description with no settings of its own; each createDefaultController call returns a
 * new GetElementAtController built on this instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.GetElementAtController;

public class GetElementAtInfo extends ComponentInfo {
	
	private static final long serialVersionUID = 5559349496461538234L;

	@Override
	public Controller createDefaultController() {
		return new GetElementAtController(this);
	}

}
