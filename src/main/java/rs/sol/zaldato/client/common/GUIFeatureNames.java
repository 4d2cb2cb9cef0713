/*
 * String keys for GUI features, grouped by comments into common, menu and place-view entries. The
 * values contain spaces and capitals, so any lookup must match them exactly.
 */
package rs.sol.zaldato.client.common;

public class GUIFeatureNames {

	/* common */
	
	public static final String NAME = "Name";
	
	/* menu */
	
	public static final String SEPARATOR = "Separator";

	public static final String DESCRIPTION = "Description";
	
	public static final String SMALL_ICON = "Small Icon";

	public static final String TOOLTIP = "Tooltip";

	public static final String SUBNODES = "Subnodes";

	public static final String BINDINGS = "Bindings";
	
	public static final String COMMANDS = "Commands";
	
	public static final String STYLE_NAME = "Style Name";

	/* place view */
	
	public static final String DRAG_AND_DROP_COMMANDS = "Drag and Drop Commands";
	
}
