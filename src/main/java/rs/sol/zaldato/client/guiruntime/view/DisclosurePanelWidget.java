/*
 * Container contract with a header text and an open-or-closed state.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface DisclosurePanelWidget extends ContainerWidget {

	void open(boolean isOpen);

	void setHeaderText(String header);
}
