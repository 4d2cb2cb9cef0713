/*
 * Container showing one child at a time, chosen by index, widget, or stepping.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface DeckWidget extends ContainerWidget {

	void show(int index);

	void next();

	void previous();

	void show(Widget w);
	
	int getVisibleWidgetIndex();
}
