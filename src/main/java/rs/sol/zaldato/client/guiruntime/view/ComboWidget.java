/*
 * Combo view whose items are addressed by zero-based position rather than by text.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface ComboWidget extends SpinningWaitWidget, EnableDisableWidget, Widget {
	void addOneItem(String itemText);

	void addOneItem(int itemIndex, String itemText);

	void setSelectedItem(int itemIndex);

	void removeAllItems();

	void removeOneItem(int itemIndex);
	
	void removeAllButFirstItem();

	/**
	 * Returns a position in the item list, the same kind of value setSelectedItem takes.
	 */
	int getSelectedItem();

	int getNumberOfItems();
	
	void setTextForItem(int itemIndex, String text);

	void setFocus();
}
