/*
 * Panel description that keeps the layout from PanelInfo but creates a DynamicPanelController
 * instead of a PanelController.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.DynamicPanelController;

public class DynamicContentsPanelInfo extends PanelInfo {

	private static final long serialVersionUID = -2742457836049247258L;
	
	@Override
	public Controller createDefaultController() {
		return new DynamicPanelController(this);
	}
}
