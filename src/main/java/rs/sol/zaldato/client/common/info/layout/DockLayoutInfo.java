/*
 * Dock layout settings that add only a units string to the base layout info.
 */
package rs.sol.zaldato.client.common.info.layout;

public class DockLayoutInfo extends LayoutInfo {

	private static final long serialVersionUID = -466065862203600421L;
	
	public String units;

}
