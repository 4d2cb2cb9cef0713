/*
 * Wraps a GWT MenuItem as a MenuItemWidget that keeps its MenuItemCommand. The command receives
 * the same controller as the item, and enable passes the enabled state to it while the item
 * toggles a "disabled" dependent style. Menu clicks therefore reach the controller through the
 * command, not through this class.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.MenuItemController;
import rs.sol.zaldato.client.guiruntime.view.MenuItemWidget;
import rs.sol.zaldato.client.guiruntime.view.MenuWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.misc.MenuItemCommand;

public class GWTMenuItem extends MenuItem implements MenuItemWidget {

	private MenuItemController myController;
	/**
	 * The command given to the constructor, kept so setController and enable can reach it later.
	 */
	private MenuItemCommand myCommand;
	
	public GWTMenuItem(String text, MenuItemCommand cmd) {
		super(text, cmd);
		// cmd must not be null, because setController and enable call it without a check.
		myCommand = cmd;
	}
	
	@Override
	public void setMenuItemText(String text) {
		setText(text);
	}

	@Override
	public void refresh(Info info) {
	}

	@Override
	public void setController(Controller controller) {
		myController = (MenuItemController) controller;
		// Passes the same controller to the command so a menu selection can reach it.
		myCommand.setController((MenuItemController) controller);
	}

	@Override
	public void setSubMenu(MenuWidget subMenu) {
		// The cast makes this call resolve to GWT's MenuItem.setSubMenu(MenuBar), not back to this
		// method, so it does not recurse; the submenu must be a MenuBar, such as GWTMenu.
		setSubMenu((MenuBar) subMenu);
	}

	@Override
	public void setVisibility(boolean visible) {
		setVisible(visible);
	}

	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void openSpinningWait() {
		GWTSpinningWaitManager.open(this);
	}

	@Override
	public void closeSpinningWait() {
		GWTSpinningWaitManager.close(this);
	}

	@Override
	public boolean confirm(String message) {
		return Window.confirm(message);
	}

	@Override
	public void setTooltip(String tooltip) {
		setTitle(tooltip);
	}

	@Override
	public void enable(boolean enable) {
		// The command is told first, then the style is updated; "disabled" is added only when
		// enable is false.
		myCommand.enable(enable);
		if (enable)
			removeStyleDependentName("disabled");
		else
			addStyleDependentName("disabled");
	}

	@Override
	public void addStyle(String style) {
		addStyleDependentName(style);
	}
	
	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}
}
