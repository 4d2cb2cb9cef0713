/*
 * Chooses the controller for a combo widget. A component that edits a slot gets a
 * SlotEditorController, and any other gets a plain ComboController; both are given the configured
 * null element. configure sets no pins, so a combo adds none beyond those of the component, kind
 * and input.
 */
package rs.sol.zaldato.client.common.info2;

import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.guiruntime.controller.ComboController;
import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;
import rs.sol.zaldato.client.guiruntime.controller.SlotEditorController;

public class ComboWidgetInfo extends WidgetInfo {

	private static final long serialVersionUID = 8332190577543430121L;
	
	public ElementInfo nullElement;

	@Override
	public MultipleElementController createPresentation(ElementComponentInfo info, boolean isSlotEditor) {
		ComboController comboController;
		if(isSlotEditor) {
			comboController = new SlotEditorController(info, nullElement);
		} else {
			comboController = new ComboController(info, nullElement);
		}
		return comboController;
	}
	
	@Override
	public void configure(MultipleElementController toConfigure) {}

}
