/*
 * Tab description that keeps the texts and bar height from TabInfo but creates a
 * DynamicTabController instead of a TabController.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.DynamicTabController;

public class DynamicallyVisibleTabsInfo extends TabInfo {

	private static final long serialVersionUID = -1468641799552423110L;

	@Override
	public Controller createDefaultController() {
		return new DynamicTabController(this);
	}
}
