/*
 * Adapts a GWT TabPanel to the application's TabWidget interface. Each added child gets its
 * caption from the public tabNames list by position, or a localized missing-name text when the
 * list is too short. Every tab selection, whether by the user or through show, next or previous,
 * goes through the selection handler, which reports the new index to the TabController. next and
 * previous wrap around at both ends.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.TabPanel;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.TabController;
import rs.sol.zaldato.client.guiruntime.view.TabWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTTabContainer extends TabPanel implements TabWidget {

	private static final String TAB_MISSING_NAME = "Common.missingTabName";

	private TabController myController;
	/**
	 * Must be filled before children are added. Entry i becomes the caption of the child added
	 * when i tabs exist, and later edits do not rename existing tabs.
	 */
	public List<String>	tabNames = new ArrayList<String>();

	public GWTTabContainer() {
		addSelectionHandler(new SelectionHandler<Integer>() {

			@Override
			public void onSelection(SelectionEvent<Integer> event) {
				int selectedIndex = event.getSelectedItem();
				// The controller must be set before the first selection, including selections made
				// by show, next and previous.
				myController.tabSelected(selectedIndex);
			}
		});
	}

	@Override
	public void add(rs.sol.zaldato.client.guiruntime.view.Widget child) {
		int widgetCount = getWidgetCount();
		// With two names, the third child (widgetCount 2) gets the missing-name caption.
		if (tabNames.size() <= widgetCount) {
			add((com.google.gwt.user.client.ui.Widget) child, ZaldatoClientMessages.get(TAB_MISSING_NAME));
		}
		else {
			add((com.google.gwt.user.client.ui.Widget) child, tabNames.get(widgetCount));
		}
	}

	@Override
	public void remove(rs.sol.zaldato.client.guiruntime.view.Widget child) {
		remove((com.google.gwt.user.client.ui.Widget) child);
	}

	@Override
	public void removeAllChildren() {
		clear();
	}

	@Override
	public void show(int index) {
		// Only the upper bound is checked; an index at or past the tab count is ignored.
		if (getWidgetCount() > index) {
			selectTab(index);
		}
	}

	@Override
	public void show(Widget child) {
		// The child must already be a tab in this panel.
		selectTab(getWidgetIndex((com.google.gwt.user.client.ui.Widget) child));
	}

	@Override
	public void next() {
		int widgetCount = getWidgetCount();
		// The visible deck widget stands for the current tab, and -1 means none is shown.
		int indexOfselectedWidget = getDeckPanel().getVisibleWidget();
		if (indexOfselectedWidget == -1) {
			selectTab(0);
		}
		else if (indexOfselectedWidget == widgetCount - 1) {
			// Wraps forward: with 3 tabs, index 2 moves to 0.
			selectTab(0);
		}
		else {
			selectTab(indexOfselectedWidget + 1);
		}
	}

	@Override
	public void previous() {
		int widgetCount = getWidgetCount();
		int indexOfselectedWidget = getDeckPanel().getVisibleWidget();
		if (indexOfselectedWidget == -1) {
			selectTab(0);
		}
		else if (indexOfselectedWidget == 0) {
			// Wraps backward: with 4 tabs, index 0 moves to 3.
			selectTab(widgetCount - 1);
		}
		else {
			selectTab(indexOfselectedWidget - 1);
		}
	}

	@Override
	public int getSelectedTabIndex() {
		// The tab bar's selected tab, or -1 when none is selected.
		return getTabBar().getSelectedTab();
	}
	
	@Override
	public Widget getSelectedTabWidget() {
		if(getSelectedTabIndex() != -1) {
			return (Widget)getWidget(getSelectedTabIndex());
		}
		else {
			return null;
		}
	}
	
	@Override
	public void insertWidget(Widget widget, String text, int before) {
		// The caption comes from text, not tabNames, and later tabs shift right. With tabNames
		// [A,B,C], one add takes A; inserting one tab makes the count 2, so the next add takes C
		// and B is never used.
		insert((com.google.gwt.user.client.ui.Widget) widget, text, before);
	}

	@Override
	public void removeTabs() {
		clear();
	}

	@Override
	public void setVisibility(boolean visible) {
		setVisible(visible);
	}

	@Override
	public void refresh(Info info) {
		// do nothing
	}

	@Override
	public void setController(Controller controller) {
		myController = (TabController) controller;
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
