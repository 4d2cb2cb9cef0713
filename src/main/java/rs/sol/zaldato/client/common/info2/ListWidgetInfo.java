/*
 * Builds a flat list controller, either an AssociationEndEditorController or a TreeController,
 * passing false where the tree widget passes true.
 */
package rs.sol.zaldato.client.common.info2;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.guiruntime.controller.AssociationEndEditorController;
import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;
import rs.sol.zaldato.client.guiruntime.controller.SubnodesController;
import rs.sol.zaldato.client.guiruntime.controller.TreeController;

public class ListWidgetInfo extends MultipleElementWidgetInfo {

	private static final long serialVersionUID = 6863896539330615666L;

	@Override
	public MultipleElementController createPresentation(ElementComponentInfo info, boolean isSlotEditor) {
		SubnodesController controller;
		// In slot-editor mode the selection bounds come from this widget's own settings; otherwise
		// they come from the component's value multiplicity. In both branches -1 maps to
		// Properties.MULTIPLICITY_INFINITY, so an upper bound of -1 gives infinity.
		if(isSlotEditor) {
			controller = new AssociationEndEditorController(info, false, isToggle);
			controller.selectionLowerMultiplicity = selectionLowerBound;
			controller.selectionUpperMultiplicity = selectionUpperBound != -1 ? selectionUpperBound : Properties.MULTIPLICITY_INFINITY;
		} else {
			controller = new TreeController(info, false);
			controller.selectionLowerMultiplicity = info.lowerBound;
			controller.selectionUpperMultiplicity = info.upperBound != -1 ? info.upperBound : Properties.MULTIPLICITY_INFINITY;
		}
		return controller;
	}

}
