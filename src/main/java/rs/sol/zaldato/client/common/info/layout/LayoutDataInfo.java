/*
 * Serializable base for per-child layout data, holding width and height as strings.
 */
package rs.sol.zaldato.client.common.info.layout;

import java.io.Serializable;

public class LayoutDataInfo implements Serializable {

	private static final long serialVersionUID = 4586787821347105089L;

	public String width;
	public String height;
	
}
