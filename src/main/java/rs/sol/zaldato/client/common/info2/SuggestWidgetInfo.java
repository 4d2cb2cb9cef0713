/*
 * Builds the same combo controllers as the combo widget does, chosen by slot-editor mode and given
 * the null element, but marks them as suggest widgets. configure sets no pins.
 */
package rs.sol.zaldato.client.common.info2;

import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.guiruntime.controller.ComboController;
import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;
import rs.sol.zaldato.client.guiruntime.controller.SlotEditorController;

public class SuggestWidgetInfo extends WidgetInfo {

	private static final long serialVersionUID = 8850146199450758523L;
	
	public boolean showSuggestionsOnFocus;
	public ElementInfo nullElement;

	@Override
	public MultipleElementController createPresentation(ElementComponentInfo info, boolean isSlotEditor) {
		ComboController comboController;
		if(isSlotEditor) {
			comboController = new SlotEditorController(info, nullElement);
		} else {
			comboController = new ComboController(info, nullElement);
		}
		// This is set after either branch, so slot editors and plain combos both act as suggest
		// widgets.
		comboController.isSuggestWidget = true;
		return comboController;
	}
	
	@Override
	public void configure(MultipleElementController toConfigure) {}
	
}
