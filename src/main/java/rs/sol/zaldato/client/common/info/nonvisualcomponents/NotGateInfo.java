/*
 * Logic gate description with no settings of its own; each createDefaultController call returns a
 * new NotGateController built on this instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.NotGateController;

public class NotGateInfo extends LogicGateInfo {

	private static final long serialVersionUID = -5999121961430851206L;

	@Override
	public Controller createDefaultController() {
		return new NotGateController(this);
	}

}
