/*
 * Puts a GWT DeckPanel, which shows one child at a time, behind DeckWidget. It adds a range check
 * when showing by index and steps through the children with wrap-around.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.DeckPanel;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.DeckController;
import rs.sol.zaldato.client.guiruntime.view.DeckWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTDeckContainer extends DeckPanel implements DeckWidget {
	private DeckController myController;
	
	public GWTDeckContainer() {
	}
	
	/**
	 * Children must also be GWT widgets, or the cast throws ClassCastException.
	 */
	public void add(Widget child) {
		add((com.google.gwt.user.client.ui.Widget)child);
	}
	
	public void remove(Widget child) {
		remove((com.google.gwt.user.client.ui.Widget)child);
	}
	
	public void removeAllChildren() {
		clear();
	}
	
	public void show(int index) {
 		// An index past the last child is ignored rather than passed to showWidget.
 		if (getWidgetCount() > index) {
			showWidget(index);
		}
	}
	
	public void show(Widget child) {
		showWidget(getWidgetIndex((com.google.gwt.user.client.ui.Widget)child));
	}
	
	/**
	 * Steps forward with wrap-around: with three children and child 2 visible, next shows child 0;
	 * with none visible (-1) it also shows child 0.
	 */
	public void next() {
		int widgetCount = getWidgetCount();
		int indexOfselectedWidget = getVisibleWidget();
		if (indexOfselectedWidget == -1) {
			showWidget(0);
			return;
		}
		if (indexOfselectedWidget == widgetCount - 1) {
			showWidget(0);
			return;
		}
		showWidget(indexOfselectedWidget + 1);
		return;
	}
	
	/**
	 * Mirror of next: with three children and child 0 visible, previous shows child 2; with none
	 * visible it shows child 0.
	 */
	public void previous() {
		int widgetCount = getWidgetCount();
		int indexOfselectedWidget = getVisibleWidget();
		if (indexOfselectedWidget == -1) {
			showWidget(0);
			return;
		}
		if (indexOfselectedWidget == 0) {
			showWidget(widgetCount - 1);
			return;
		}
		showWidget(indexOfselectedWidget - 1);
		return;
	}
	
	public int getVisibleWidgetIndex() {
		return getVisibleWidget();
	}

	public void setVisibility(boolean visible) {
		setVisible(visible);
	}

	public void refresh(Info info) {
	}

	public void setController(Controller controller) {
		myController = (DeckController)controller;
	}

	public Controller getController() {
		return myController;
	}

	public void addStyle(String style) {
		addStyleDependentName(style);
	}

	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}
}
