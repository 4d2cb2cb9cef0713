/*
 * Wraps a GWT MenuBar as a MenuWidget, taking items as GWT MenuItems and adding separators through
 * the MenuBar API. The controller is only stored and returned.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.MenuController;
import rs.sol.zaldato.client.guiruntime.view.MenuItemWidget;
import rs.sol.zaldato.client.guiruntime.view.MenuWidget;

public class GWTMenu extends MenuBar implements MenuWidget {

	private MenuController myController;
	
	public GWTMenu(boolean horizontal) {
		// MenuBar's constructor takes a vertical flag, so the horizontal argument is inverted:
		// true gives a horizontal bar.
		super(!horizontal);
		// Submenus open when the pointer moves over their item, without a click.
		setAutoOpen(true);
	}
	
	@Override
	public void refresh(Info info) {
	}

	@Override
	public void setController(Controller controller) {
		myController = (MenuController) controller;
	}

	@Override
	public void addMenuItem(MenuItemWidget menuItem) {
		// Each item must be a GWT MenuItem, such as GWTMenuItem, or the cast throws.
		addItem((MenuItem) menuItem);
	}

	@Override
	public void addSeparation() {
		addSeparator();
	}

	@Override
	public void insertSeparation(int beforeIndex) {
		// beforeIndex counts the bar's existing items and separators together, so the separator
		// ends up just before that position.
		insertSeparator(beforeIndex);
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
	public void addStyle(String style) {
		addStyleDependentName(style);
	}
	
	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}
}
