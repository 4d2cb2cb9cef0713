/*
 * Tab container with deck-style navigation, plus insertion of a titled tab at an index.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface TabWidget extends ContainerWidget {

	void show(int index);

	void next();

	void previous();

	void show(Widget w);

	int getSelectedTabIndex();

	Widget getSelectedTabWidget();

	void removeTabs();
	
	/**
	 * Inserts the widget as a tab with the given title at the given position.
	 */
	void insertWidget(Widget w, String tabTitle, int index);

}
