/*
 * Container description shown as a deck; its default controller is a DeckController created from
 * this description.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.DeckController;

public class DeckInfo extends ContainerInfo {

	private static final long serialVersionUID = -4619467076084138779L;
	
	@Override
	public Controller createDefaultController() {
		return new DeckController(this);
	}
}
