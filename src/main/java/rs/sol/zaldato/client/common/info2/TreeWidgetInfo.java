/*
 * Builds a tree controller, either an AssociationEndEditorController or a TreeController, passing
 * true where the list widget passes false.
 */
package rs.sol.zaldato.client.common.info2;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.guiruntime.controller.AssociationEndEditorController;
import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;
import rs.sol.zaldato.client.guiruntime.controller.SubnodesController;
import rs.sol.zaldato.client.guiruntime.controller.TreeController;

public class TreeWidgetInfo extends MultipleElementWidgetInfo {

	private static final long serialVersionUID = -3746140743604314429L;

	@Override
	public MultipleElementController createPresentation(ElementComponentInfo info, boolean isSlotEditor) {
		SubnodesController controller;
		// In slot-editor mode the toggle flag and this widget's selection bounds are used;
		// otherwise the selection bounds come from the component's value multiplicity. In both
		// branches -1 maps to Properties.MULTIPLICITY_INFINITY.
		if(isSlotEditor) {
			controller = new AssociationEndEditorController(info, true, isToggle);
			controller.selectionLowerMultiplicity = selectionLowerBound;
			controller.selectionUpperMultiplicity = selectionUpperBound != -1 ? selectionUpperBound : Properties.MULTIPLICITY_INFINITY;
		} else {
			controller = new TreeController(info, true);
			controller.selectionLowerMultiplicity = info.lowerBound;
			controller.selectionUpperMultiplicity = info.upperBound != -1 ? info.upperBound : Properties.MULTIPLICITY_INFINITY;
		}
		return controller;
	}

}
