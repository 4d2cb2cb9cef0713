/*
 * Container description shown as a scroll panel; its default controller is a
 * ScrollPanelController.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ScrollPanelController;

public class ScrollPanelInfo extends ContainerInfo{

	private static final long serialVersionUID = 7012181103381006515L;

	@Override
	public Controller createDefaultController() {
		return new ScrollPanelController(this);
	}
}
