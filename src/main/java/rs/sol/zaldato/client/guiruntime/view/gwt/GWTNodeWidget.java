/*
 * Wraps a GWT TreeItem as a NodeWidget whose subnodes are themselves TreeItems. The TreeItem API
 * used here only adds items at the end, so an insert at an index is done by taking off the
 * trailing children, appending the new one and putting the others back in order. getDummySubnode
 * finds the first child of type GWTDummyNodeWidget by a linear scan.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.TreeItem;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.TreeItemController;
import rs.sol.zaldato.client.guiruntime.view.NodeWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTNodeWidget extends TreeItem implements NodeWidget {

	private TreeItemController myController;

	@Override
	public void setContainingWidget(Widget widget) {
		// The widget shown in this tree node must be a GWT widget or the cast throws.
		setWidget((com.google.gwt.user.client.ui.Widget) widget);
	}

	@Override
	public NodeWidget getDummySubnode() {
		for (int i = 0; i < this.getChildCount(); ++i) {
			// Every child visited must implement NodeWidget, or the cast throws before the type
			// test.
			NodeWidget subnode = (NodeWidget) this.getChild(i);
			if (subnode instanceof GWTDummyNodeWidget)
				return subnode;
		}
		// Null means no child is a GWTDummyNodeWidget.
		return null;
	}

	@Override
	public void addSubnode(NodeWidget child) {
		addItem((TreeItem) child);
	}

	/**
	 * Example: children A, B, C and index 1. The loop takes off C and then B, so list is [C, B];
	 * the new node is appended, then the list is re-added from its end, B then C, giving A, X, B,
	 * C. If index is at least the child count, nothing is taken off and the node is appended.
	 */
	@Override
	public void addSubnode(int index, NodeWidget subnode) {
		List<TreeItem> list = new ArrayList<>();
		while (this.getChildCount() > index) {
			TreeItem currentItem = this.getChild(this.getChildCount() - 1);
			list.add(currentItem);
			this.removeItem(currentItem);
		}
		
		this.addItem((TreeItem) subnode);
		for (int i = list.size() - 1; i >= 0; --i)
			this.addItem(list.get(i));
	}
	
	@Override
	public void removeSubnodes() {
		removeItems();
	}

	@Override
	public void removeSubnode(NodeWidget child) {
		// The node must be a TreeItem or the cast throws.
		removeItem((TreeItem) child);
	}

	@Override
	public void removeSubnode(int index) {
		// Removes the child at that position, so later children shift down by one.
		this.removeItem(this.getChild(index));
	}
	
	@Override
	public void setVisibility(boolean visible) {
		setVisible(visible);
	}
	
	@Override
	public void refresh(Info info) {
	}
	
	@Override
	public void setController(Controller controller) {
		myController = (TreeItemController) controller;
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
	public void addStyle(String style) {
		addStyleDependentName(style);
	}
	
	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}
}
