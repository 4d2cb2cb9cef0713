/*
 * Panel description that keeps the layout from PanelInfo but creates a LazyPanelController instead
 * of a PanelController.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.LazyPanelController;

public class LazyPanelInfo extends PanelInfo {
	
	private static final long serialVersionUID = 5189199107708381869L;

	@Override
	public Controller createDefaultController() {
		return new LazyPanelController(this);
	}
}
