/*
 * Container description of a disclosure panel with header text and extra text for its open and
 * closed states; its default controller is a DisclosurePanelController.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.DisclosurePanelController;

public class DisclosurePanelInfo extends ContainerInfo {

	private static final long serialVersionUID = -4799926432007141648L;
	
	public String headerText;
	public String appendWhenOpen;
	public String appendWhenClosed;
	
	@Override
	public Controller createDefaultController() {
		return new DisclosurePanelController(this);
	}
}
