/*
 * Logic gate description with no settings of its own; each createDefaultController call returns a
 * new OrGateController built on this instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.OrGateController;

public class OrGateInfo extends LogicGateInfo {

	private static final long serialVersionUID = -5163509281576959569L;

	@Override
	public Controller createDefaultController() {
		return new OrGateController(this);
	}

}
