/*
 * Container description of a dialog with a caption and modal, auto-hide and singleton flags; its
 * default controller is a DialogController.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.DialogController;

public class DialogInfo extends ContainerInfo {
	private static final long serialVersionUID = -2834850364424846112L;

	public String caption;
	public boolean modal;
	public boolean autoHide;
	public boolean singleton;
	
	@Override
	public Controller createDefaultController() {
		return new DialogController(this);
	}
}
