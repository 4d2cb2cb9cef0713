/*
 * Per-child dock layout data: a direction constant and a double size.
 */
package rs.sol.zaldato.client.common.info.layout;

public class DockLayoutDataInfo extends LayoutDataInfo {

	private static final long serialVersionUID = -8471204480993148946L;

	public DockLayoutDirectionInfo direction;
	public double size;
	
}
