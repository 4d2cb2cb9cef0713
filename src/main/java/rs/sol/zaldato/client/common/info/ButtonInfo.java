/*
 * Describes a command button that can be shown as a link; its default controller is a
 * ButtonController built from this description.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.ButtonController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;

public class ButtonInfo extends CommandComponentInfo {

	private static final long serialVersionUID = 1404716711014399250L;
	
	public boolean displayAsLink;
	
	@Override
	public Controller createDefaultController() {
		return new ButtonController(this);
	}
}
