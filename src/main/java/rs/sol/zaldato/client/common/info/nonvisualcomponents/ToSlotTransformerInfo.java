/*
 * Transformer description with no fields of its own, which the slot value transformers here
 * extend; createDefaultController returns a new ToSlotTransformerController built on this
 * instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ToSlotTransformerController;

public class ToSlotTransformerInfo extends TransformerInfo {

	private static final long serialVersionUID = -2018424198107257049L;

	@Override
	public Controller createDefaultController() {
		return new ToSlotTransformerController(this);
	}

}
