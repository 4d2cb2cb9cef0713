/*
 * A scroll panel around a GWT Tree that holds the top-level node widgets and reports each expanded
 * node to its TreeController. The subnode methods work the same way as the node widget's, but on
 * the root tree's items. Setting a non-null controller adds one style class, list or tree, chosen
 * from the controller's flags.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.TreeController;
import rs.sol.zaldato.client.guiruntime.view.NodeWidget;
import rs.sol.zaldato.client.guiruntime.view.SubnodesWidget;

public class GWTTreeWidget extends ScrollPanel implements SubnodesWidget {

	private TreeController myController;

	/**
	 * setFocus is overridden with an empty body, so any call to focus this tree, including the
	 * Tree's own calls, does nothing.
	 */
	private Tree rootTree = new Tree() {
		@Override
		public void setFocus(boolean inFocus) {
		}
	};

	public GWTTreeWidget() {
		rootTree.addOpenHandler(new OpenHandler<TreeItem>() {
			@Override
			public void onOpen(OpenEvent<TreeItem> event) {
				// Every opened item is cast to NodeWidget, so added items must implement it. A
				// controller must be set before any node can be opened.
				myController.nodeExpanded((NodeWidget) event.getTarget());
			}
		});
		rootTree.addMouseDownHandler(new MouseDownHandler() {
			@Override
			public void onMouseDown(MouseDownEvent event) {
			}
		});
		add(rootTree);
		// Sets static positioning on the scroll panel element, its first DOM child and the tree
		// element, so none of the three is a CSS positioned element.
		DOM.setStyleAttribute(DOM.getChild(getElement(), 0), "position",
				"static");
		DOM.setStyleAttribute(rootTree.getElement(), "position", "static");
		DOM.setStyleAttribute(getElement(), "position", "static");
	}

	@Override
	public void addSubnode(int index, NodeWidget subnode) {
		// This inserts at a position the same way the node widget does. Root items from index
		// onward are taken off last-first, the new item is appended, and the removed items are put
		// back in their old order. Example: A,B with index 0 gives X,A,B.
		List<TreeItem> list = new ArrayList<TreeItem>();
		while (rootTree.getItemCount() > index) {
			TreeItem currentItem = rootTree.getItem(rootTree.getItemCount() - 1);
			list.add(currentItem);
			rootTree.removeItem(currentItem);
		}
		rootTree.addItem((TreeItem) subnode);
		for (int i = list.size() - 1; i >= 0; i--)
			rootTree.addItem(list.get(i));
	}

	@Override
	public void addSubnode(NodeWidget subnode) {
		rootTree.addItem((TreeItem) subnode);
	}

	@Override
	public void removeSubnode(int index) {
		rootTree.removeItem(rootTree.getItem(index));
	}

	@Override
	public void removeSubnode(NodeWidget subnode) {
		rootTree.removeItem((TreeItem) subnode);
	}

	@Override
	public void removeSubnodes() {
		rootTree.removeItems();
	}

	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void setController(Controller controller) {
		myController = (TreeController) controller;
		
		// A null controller leaves the style classes untouched. Classes are only ever added, so
		// setting a second controller can leave both classes on the tree.
		if(myController != null)
			setStyle();
	}

	private void setStyle() {
		// The list style applies only when the controller reports no sub-elements and is not a
		// slot editor. If either check is true, the tree style is used.
		if(!myController.getHasSubElements() && !myController.isSlotEditor())
			rootTree.addStyleName("sol-ListWidget");
		else
			rootTree.addStyleName("sol-TreeWidget");
	}
	
	@Override
	public void setVisibility(boolean visible) {
		setVisible(visible);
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
		addStyleDependentName(style);		
	}

	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}
}
