/*
 * Table cell contract holding ElementWidgets, which can be added or removed one at a time or all
 * together.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface SubnodesTableCellWidget extends Widget {

	public void addCellElement(ElementWidget elementWidget);

	public void removeCellElements();
	
	public void removeCellElement(ElementWidget elementWidget);
}
