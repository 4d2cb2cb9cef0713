/*
 * Tree item for a checkable node: its row is a HorizontalPanel holding the check box first and
 * then any widgets added later, and a click on the box reports the box's value to the
 * CheckableItemController as focusLost. Subnodes are plain GWT tree children, cast to TreeItem
 * when added and to NodeWidget when read back.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.TreeItem;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.CheckableItemController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.view.CheckableNodeWidget;
import rs.sol.zaldato.client.guiruntime.view.NodeWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * Tree node that shows a check box, plus any widget given to setContainingWidget, in one
 * horizontal row.
 */
public class GWTCheckableNodeWidget extends TreeItem implements
		CheckableNodeWidget {

	private CheckableItemController myController;

	private CheckBox checkBox;

	private HorizontalPanel myWidget = new HorizontalPanel();

	public GWTCheckableNodeWidget() {

		checkBox = new CheckBox();
		checkBox.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The value is read from the box inside the handler, so the controller gets what
				// the box holds when the click is handled.
				myController.focusLost(checkBox.getValue());
			}
		});

		myWidget.add(checkBox);
		setWidget(myWidget);
	}

	@Override
	public void setCheck(boolean check, boolean fireFocusLost) {
		// Setting the value raises no click, so the controller is told only when fireFocusLost is
		// true.
		checkBox.setValue(check);
		if(fireFocusLost)
			myController.focusLost(check);
	}

	@Override
	public void setCheckEnable(boolean enable) {
		checkBox.setEnabled(enable);
	}

	@Override
	public void setContainingWidget(Widget widget) {
		// Each call appends one more widget to the right of the check box; earlier ones stay.
		myWidget.add((com.google.gwt.user.client.ui.Widget) widget);
	}

	@Override
	public NodeWidget getDummySubnode() {
		// Every child must implement NodeWidget for the cast; the first GWTDummyNodeWidget found
		// is returned, null when there is none.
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
		List<TreeItem> list = new ArrayList<TreeItem>();

		// Insertion by index: children at index and after are removed from the end backwards and
		// kept. For children A,B,C,D and index 1, list becomes D,C,B, then S is added, then the
		// list is re-added in reverse as B,C,D, giving A,S,B,C,D. An index at or beyond the child
		// count just appends.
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
		return checkBox.getValue();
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
		addStyleDependentName(style);		
	}

	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);		
	}
}
