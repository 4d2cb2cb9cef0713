/*
 * Lets each part of a description switch on the controller pins it needs.
 */
package rs.sol.zaldato.client.common.info2;

import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;

public interface PinConfigurator {

	public void configure(MultipleElementController toConfigure);
	
}
