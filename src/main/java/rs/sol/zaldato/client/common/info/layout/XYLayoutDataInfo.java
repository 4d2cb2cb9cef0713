/*
 * Per-child data adding integer x and y coordinates to the inherited width and height.
 */
package rs.sol.zaldato.client.common.info.layout;

public class XYLayoutDataInfo extends LayoutDataInfo {

	private static final long serialVersionUID = 5474974808688820736L;

	public int x;
	public int y;
	
}
