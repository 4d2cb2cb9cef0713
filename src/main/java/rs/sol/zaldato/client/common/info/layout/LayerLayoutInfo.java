/*
 * Layer layout settings with no fields beyond the base layout info.
 */
package rs.sol.zaldato.client.common.info.layout;

public class LayerLayoutInfo extends LayoutInfo {

	private static final long serialVersionUID = 4394357988715125894L;

}
