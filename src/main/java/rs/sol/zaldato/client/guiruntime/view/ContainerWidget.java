/*
 * Widget contract that holds child widgets, which can be added, removed, or cleared.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface ContainerWidget extends Widget {
	void add(Widget child);

	void remove(Widget child);

	void removeAllChildren();
}
