/*
 * Adapts a GWT ScrollPanel to the application's ScrollPanelWidget interface. The application's
 * widgets are cast to GWT widgets for add and remove, and clear, visibility and style calls map
 * onto the panel. It keeps the ScrollPanelController it is given and does nothing on refresh.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.ScrollPanel;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ScrollPanelController;
import rs.sol.zaldato.client.guiruntime.view.ScrollPanelWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTScrollPanel extends ScrollPanel implements ScrollPanelWidget {

	ScrollPanelController myController;
	
	@Override
	public void add(Widget child) {
		// The child must also be a GWT widget or the cast throws. A ScrollPanel holds one child,
		// and GWT rejects a second add with IllegalStateException.
		add((com.google.gwt.user.client.ui.Widget) child);
	}

	@Override
	public void remove(Widget child) {
		remove((com.google.gwt.user.client.ui.Widget) child);
	}

	@Override
	public void removeAllChildren() {
		// clear removes the single child, if any.
		clear();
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
	public void setController(Controller controller) {
		// Any controller that is not a ScrollPanelController fails the cast.
		myController = (ScrollPanelController) controller;
	}

	@Override
	public void refresh(Info info) {
		// do nothing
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
