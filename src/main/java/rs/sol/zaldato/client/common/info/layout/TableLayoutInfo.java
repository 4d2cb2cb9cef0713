/*
 * Table layout settings: a fixed flag, row and column counts, optional padding, and lists of
 * per-column and per-row data.
 */
package rs.sol.zaldato.client.common.info.layout;

import java.util.ArrayList;
import java.util.List;

public class TableLayoutInfo extends CellLayoutInfo {

	private static final long serialVersionUID = -8370764762074744045L;
	
	public boolean fixed;
	
	public int rows;
	public int columns;
	
	public Integer padding;
	
	/**
	 * Both lists start empty rather than null, so entries can be added straight away.
	 */
	public List<TableColumnDataInfo> columnDatas = new ArrayList<TableColumnDataInfo>();
	public List<TableRowDataInfo> rowDatas = new ArrayList<TableRowDataInfo>();
	
}
