/*
 * Menu contract exposing only a way to show or hide it.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface ContextMenu {

	void setVisible(boolean visible);
}
