/*
 * Holds the selection bounds and toggle flag shared by the list, tree and table widgets, and
 * enables the selection, select-all and unselect-all pins.
 */
package rs.sol.zaldato.client.common.info2;

import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;

/**
 * A widget that displays a collection of elements.
 */
public abstract class MultipleElementWidgetInfo extends WidgetInfo {

	private static final long serialVersionUID = 2869940628766041474L;
	
	//element multiple selection multiplicity
	public int selectionLowerBound;
	/**
	 * -1 means no upper selection limit. Subclasses read these bounds only in slot-editor mode.
	 */
	public int selectionUpperBound;
	public boolean isToggle;
	
	@Override
	public void configure(MultipleElementController toConfigure) {
		toConfigure.hasPinSELECTION_MULTIPLEELEMENTWIDGET_IO = true;
		toConfigure.hasPinSELECT_ALL_MULTIPLEELEMENTWIDGET_I = true;
		toConfigure.hasPinUNSELECT_ALL_MULTIPLEELEMENTWIDGET_I = true;
	}

}
