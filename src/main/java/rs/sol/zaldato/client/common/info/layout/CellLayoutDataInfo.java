/*
 * Per-child data for cell layouts: horizontal and vertical alignment, plus cell width, height and
 * style name held as strings.
 */
package rs.sol.zaldato.client.common.info.layout;

public class CellLayoutDataInfo extends LayoutDataInfo {

	private static final long serialVersionUID = -8829699462677213907L;

	public HorizontalAlignmentInfo horizontalAlignment;
	public VerticalAlignmentInfo verticalAlignment;
	public String cellWidth;
	public String cellHeight;
	public String styleName;	
}
