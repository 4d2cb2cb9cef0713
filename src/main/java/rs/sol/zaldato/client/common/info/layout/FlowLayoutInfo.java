/*
 * Layout type with no settings beyond the base layout info.
 */
package rs.sol.zaldato.client.common.info.layout;

public class FlowLayoutInfo extends LayoutInfo {

	private static final long serialVersionUID = 5582014439581069778L;

}
