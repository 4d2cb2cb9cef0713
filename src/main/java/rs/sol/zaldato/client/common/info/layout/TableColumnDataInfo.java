/*
 * Settings for one table column, picked out by its int index, with width and style name strings.
 */
package rs.sol.zaldato.client.common.info.layout;

import java.io.Serializable;

public class TableColumnDataInfo implements Serializable {

	private static final long serialVersionUID = 1817459204451922360L;

	public int index;
	
	public String width;
	public String styleName;
}
