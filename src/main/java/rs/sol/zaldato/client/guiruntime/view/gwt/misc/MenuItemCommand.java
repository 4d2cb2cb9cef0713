package rs.sol.zaldato.client.guiruntime.view.gwt.misc;

import com.google.gwt.user.client.Command;

import rs.sol.zaldato.client.guiruntime.controller.MenuItemController;

/**
 * The Class MenuItemCommand.
 * 
 * 
 */
public class MenuItemCommand implements Command {

	/** The controller. */
	private MenuItemController controller;

	/** The enabled. */
	private boolean enabled = true;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.gwt.user.client.Command#execute()
	 */
	@Override
	public void execute() {
		// When disabled, clicks are ignored. The controller must be set before an enabled command
		// executes.
		if (enabled) {
			controller.click();
		}
	}

	/**
	 * Sets the controller.
	 * 
	 * @param controller
	 *            the new controller
	 */
	public void setController(MenuItemController controller) {
		this.controller = controller;
	}

	/**
	 * Enable.
	 * 
	 * @param enable
	 *            the enable
	 */
	public void enable(boolean enable) {
		enabled = enable;
	}

}
