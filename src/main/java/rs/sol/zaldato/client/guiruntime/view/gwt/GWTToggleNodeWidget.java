/*
 * A tree item whose row shows an image toggle button and serves as a checkable node in the tree. A
 * click, or a setCheck call with fireFocusLost true, sends the check state to the controller
 * through focusLost. Child nodes are TreeItems cast from NodeWidget, and the positional insert
 * rebuilds the tail of the child list. setController must run before the first click, because the
 * click handler calls the controller directly.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ToggleButton;
import com.google.gwt.user.client.ui.TreeItem;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.CheckableItemController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.view.CheckableNodeWidget;
import rs.sol.zaldato.client.guiruntime.view.NodeWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTToggleNodeWidget extends TreeItem implements
		CheckableNodeWidget {

	private CheckableItemController myController;

	private ToggleButton toggleButton;

	/**
	 * Panel set as this item's widget; it lays out the toggle button first, then any widgets
	 * passed to setContainingWidget, side by side.
	 */
	private HorizontalPanel myWidget = new HorizontalPanel();

	public GWTToggleNodeWidget() {

		toggleButton = new ToggleButton(new Image(
				Properties.solResource("toggle/up.bmp")), new Image(
				Properties.solResource("toggle/down.bmp")), new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Sends the button's current value to the controller.
				myController.focusLost(toggleButton.getValue());
			}
		});

		myWidget.add(toggleButton);
		setWidget(myWidget);
	}

	@Override
	public void setCheck(boolean check, boolean fireFocusLost) {
		toggleButton.setValue(check);
		// With fireFocusLost false, only the displayed state changes and the controller gets no
		// call.
		if(fireFocusLost)
			myController.focusLost(check);
	}

	@Override
	public void setCheckEnable(boolean enable) {
		toggleButton.setEnabled(enable);
	}

	@Override
	public void setContainingWidget(Widget widget) {
		// Each call appends another widget after the toggle button and replaces nothing. The cast
		// requires the view widget to also be a GWT widget.
		myWidget.add((com.google.gwt.user.client.ui.Widget) widget);
	}

	@Override
	public NodeWidget getDummySubnode() {
		// Returns the first child that is a GWTDummyNodeWidget, or null if there is none. Every
		// child is cast to NodeWidget, so all children must implement it.
		for (int i = 0; i < getChildCount(); i++) {
			NodeWidget subnode = (NodeWidget) getChild(i);
			if (subnode instanceof GWTDummyNodeWidget)
				return subnode;
		}
		return null;
	}

	@Override
	public void addSubnode(NodeWidget subnode) {
		addItem((TreeItem) subnode);
	}

	@Override
	public void addSubnode(int index, NodeWidget subnode) {
		// TreeItem can only append, so children from index onward are removed last-first into
		// list, the subnode is appended, and list is re-added in reverse. Example: children A,B,C
		// with index 1 give list [C,B], then A,X, then A,X,B,C. An index at or beyond the child
		// count simply appends.
		List<TreeItem> list = new ArrayList<TreeItem>();

		while (getChildCount() > index) {
			TreeItem currentItem = getChild(getChildCount() - 1);
			list.add(currentItem);
			removeItem(currentItem);
		}
		addItem((TreeItem) subnode);

		for (int i = list.size() - 1; i >= 0; i--) {
			addItem(list.get(i));
		}
	}

	@Override
	public void removeSubnode(int index) {
		// The index must lie within the current children.
		removeItem(getChild(index));
	}

	@Override
	public void removeSubnode(NodeWidget subnode) {
		removeItem((TreeItem) subnode);
	}

	@Override
	public void removeSubnodes() {
		removeItems();
	}

	@Override
	public boolean getChecked() {
		return toggleButton.getValue();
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
		myController = (CheckableItemController) controller;
	}

	@Override
	public void refresh(Info info) {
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
	public void addStyle(String style) {
		// Adds a dependent style name, which GWT forms as the primary style name, a hyphen, then
		// style.
		addStyleDependentName(style);		
	}

	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);		
	}
}
