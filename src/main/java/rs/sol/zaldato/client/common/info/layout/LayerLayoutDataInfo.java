/*
 * Per-child layer layout data: left, right and width, then top, bottom and height, all kept as
 * strings.
 */
package rs.sol.zaldato.client.common.info.layout;

public class LayerLayoutDataInfo extends LayoutDataInfo {

	private static final long serialVersionUID = 3983908790584688999L;

	public String layerLeft;
	public String layerRight;
	public String layerWidth;
	
	public String layerTop;
	public String layerBottom;
	public String layerHeight;
	
}
