/*
 * Cell data placing a child in a table by row and column, with row and column spans.
 */
package rs.sol.zaldato.client.common.info.layout;

public class TableLayoutDataInfo extends CellLayoutDataInfo {

	private static final long serialVersionUID = 5872141114985606055L;

	public int row;
	public int column;
	
	public int rowSpan;
	public int colSpan;

}
