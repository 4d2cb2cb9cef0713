/*
 * Builds a table controller: a TableAssociationEndEditorController in slot-editor mode and a
 * TableController otherwise. Selection bounds come from this widget in slot-editor mode and from
 * the component's value multiplicity otherwise. In both cases -1 becomes
 * Properties.MULTIPLICITY_INFINITY.
 */
package rs.sol.zaldato.client.common.info2;

import java.util.LinkedList;
import java.util.List;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;
import rs.sol.zaldato.client.guiruntime.controller.SubnodesController;
import rs.sol.zaldato.client.guiruntime.controller.TableAssociationEndEditorController;
import rs.sol.zaldato.client.guiruntime.controller.TableController;

public class TableWidgetInfo extends MultipleElementWidgetInfo {

	private static final long serialVersionUID = -2521575797668004702L;
	
	public List<String> columnNames;
	public int minRows;
	/**
	 * Starts as an empty list, while columnNames stays null until it is assigned.
	 */
	public List<ComponentInfo> columnComponents = new LinkedList<ComponentInfo>();
	public ComponentInfo transformer;

	@Override
	public MultipleElementController createPresentation(ElementComponentInfo info, boolean isSlotEditor) {
		SubnodesController controller;
		if(isSlotEditor) {
			controller = new TableAssociationEndEditorController(info);
			controller.selectionLowerMultiplicity = selectionLowerBound;
			controller.selectionUpperMultiplicity = selectionUpperBound != -1 ? selectionUpperBound : Properties.MULTIPLICITY_INFINITY;
		} else {
			controller = new TableController(info);
			// For example, a component with lowerBound 1 and upperBound -1 gets selection bounds
			// of 1 and Properties.MULTIPLICITY_INFINITY.
			controller.selectionLowerMultiplicity = info.lowerBound;
			controller.selectionUpperMultiplicity = info.upperBound != -1 ? info.upperBound : Properties.MULTIPLICITY_INFINITY;
		}
		return controller;
	}

}
