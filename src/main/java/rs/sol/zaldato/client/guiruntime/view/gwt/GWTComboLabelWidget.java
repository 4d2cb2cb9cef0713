/*
 * Presents a combo box as a plain label. It keeps the item list in memory and displays only the
 * text of the selected item. Selecting an index copies that item's text into the label. Later
 * edits to the list change neither the displayed text nor selectedIndex. Enabling, focus and
 * refresh do nothing here.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.Label;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.ComboController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.view.ComboWidget;

@SuppressWarnings("deprecation")
public class GWTComboLabelWidget extends Label implements ComboWidget {
	private ComboController myController;
	
	/**
	 * -1 means no item has been selected. It is set only by setSelectedItem and is not adjusted
	 * when items are added or removed.
	 */
	int selectedIndex = -1;
	List<String> items = new ArrayList<String>();

	@Override
	public void addOneItem(String item) {
		items.add(item);
	}

	@Override
	public void addOneItem(int index, String item) {
		items.add(index, item);
	}

	@Override
	public int getNumberOfItems() {
		return items.size();
	}

	@Override
	public int getSelectedItem() {
		return selectedIndex;
	}

	@Override
	public void removeAllButFirstItem() {
		// On an empty list nothing is kept. A null first item is also dropped, since null serves
		// as the empty marker here.
		String first = items.size() != 0? items.get(0) : null;
		items.clear();
		if (first != null) {
			items.add(first);
		}
	}

	@Override
	public void removeAllItems() {
		items.clear();
	}

	@Override
	public void removeOneItem(int index) {
		items.remove(index);
	}

	@Override
	public void setSelectedItem(int index) {
		// The item is read before the index is stored, so an out-of-range index throws and leaves
		// both the text and selectedIndex unchanged.
		setText(items.get(index));
		selectedIndex = index;
	}

	@Override
	public void setTextForItem(int index, String text) {
		items.set(index, text);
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
	public void enable(boolean enable) {}

	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void refresh(Info info) {}

	@Override
	public void setController(Controller controller) {
		myController = (ComboController) controller;
	}

	@Override
	public void setVisibility(boolean visible) {
		this.setVisible(visible);
	}


	@Override
	public void setFocus() {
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
