/*
 * XY layout settings with no fields beyond the base layout info.
 */
package rs.sol.zaldato.client.common.info.layout;

public class XYLayoutInfo extends LayoutInfo {

	private static final long serialVersionUID = -6868645073247685582L;

}
