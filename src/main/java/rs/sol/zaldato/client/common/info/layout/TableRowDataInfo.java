/*
 * Settings for one table row, picked out by its int index, with a style name and vertical
 * alignment.
 */
package rs.sol.zaldato.client.common.info.layout;

import java.io.Serializable;

public class TableRowDataInfo implements Serializable {

	private static final long serialVersionUID = -5125741763779269861L;

	public int index;
	
	public String styleName;
	public VerticalAlignmentInfo verticalAlignment;
	
	
}
