/*
 * Container description of tabs with their texts and bar height; its default controller is a
 * TabController.
 */
package rs.sol.zaldato.client.common.info;

import java.util.List;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.TabController;

public class TabInfo extends ContainerInfo {

	private static final long serialVersionUID = -8803046220775535902L;
	
	/**
	 * Starts as null, not as an empty list.
	 */
	public List<String> tabTexts;
	public String barHeight;
	
	@Override
	public Controller createDefaultController() {
		return new TabController(this);
	}
}
