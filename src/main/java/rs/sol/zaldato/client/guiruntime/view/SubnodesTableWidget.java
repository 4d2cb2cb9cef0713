/*
 * Subnodes widget laid out as a table of rows and columns, addressed by row and column.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface SubnodesTableWidget extends SubnodesWidget {

	public void addEmptySubnode();

	public void setSubnodeElement(int row, int column, Widget elementWidget);
	
	/**
	 * Redeclares the inherited removal methods; here the index refers to a table row.
	 */
	@Override
	public void removeSubnode(int rowIndex);
	
	@Override
	public void removeSubnodes();

}
