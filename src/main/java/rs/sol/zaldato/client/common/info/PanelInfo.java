/*
 * Container description with a layout; its default controller is a PanelController created from
 * this description.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.common.info.layout.LayoutInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.PanelController;

public class PanelInfo extends ContainerInfo {

	private static final long serialVersionUID = 6112427026459692054L;
	
	public LayoutInfo layout;
	
	@Override
	public Controller createDefaultController() {
		return new PanelController(this);
	}
}
