/*
 * Component description of a status bar with no fields of its own; its default controller is a
 * StatusBarController.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.StatusBarController;

public class StatusBarInfo extends ComponentInfo {
	private static final long serialVersionUID = 7449664678364380401L;

	@Override
	public Controller createDefaultController() {
		return new StatusBarController(this);
	}
}
