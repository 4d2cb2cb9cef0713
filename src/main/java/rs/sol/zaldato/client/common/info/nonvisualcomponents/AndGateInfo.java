/*
 * Logic gate description with no settings of its own; each call to createDefaultController returns
 * a new AndGateController built on this instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.guiruntime.controller.AndGateController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;

public class AndGateInfo extends LogicGateInfo {

	private static final long serialVersionUID = 1550827492778592026L;

	@Override
	public Controller createDefaultController() {
		return new AndGateController(this);
	}

}
