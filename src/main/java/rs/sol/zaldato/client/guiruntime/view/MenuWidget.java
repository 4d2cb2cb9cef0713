/*
 * Menu contract that appends items and adds separators, either appended or at a position.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface MenuWidget extends Widget {

	void addMenuItem(MenuItemWidget item);

	void addSeparation();

	void insertSeparation(int position);
}
