/*
 * Serializable cell layout settings: horizontal and vertical alignment, and a boxed spacing that
 * can be left null.
 */
package rs.sol.zaldato.client.common.info.layout;

public class CellLayoutInfo extends LayoutInfo {

	private static final long serialVersionUID = -6178649969954911141L;

	public HorizontalAlignmentInfo horizontalAlignment;
	public VerticalAlignmentInfo verticalAlignment;
	
	public Integer spacing;
	
}
