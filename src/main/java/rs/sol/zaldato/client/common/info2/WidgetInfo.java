/*
 * Base for widget descriptions: createPresentation picks the controller class, given the owning
 * component and whether it edits a slot.
 */
package rs.sol.zaldato.client.common.info2;

import java.io.Serializable;

import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;

public abstract class WidgetInfo implements Serializable, PinConfigurator {
	
	private static final long serialVersionUID = -8340917474731823201L;

	public abstract MultipleElementController createPresentation(ElementComponentInfo info, boolean isSlotEditor);
	
}
