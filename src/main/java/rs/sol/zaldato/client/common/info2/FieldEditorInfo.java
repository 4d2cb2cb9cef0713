/*
 * Builds the controller for a single field editor. A component that edits a slot gets an
 * AttributeEditorController, and any other gets an InputController. Every editing option in this
 * description is then copied onto the controller, so the controller carries its own settings.
 * configure enables the checked, unchecked, focus-lost and focus pins.
 */
package rs.sol.zaldato.client.common.info2;

import rs.sol.zaldato.client.guiruntime.controller.AttributeEditorController;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;

public class FieldEditorInfo extends WidgetInfo {

	private static final long serialVersionUID = 1374281650629028435L;
	
	public FieldTypeInfo type;
	public boolean multiline;
	public boolean isPassword;
	public int maxLength;	
	public String checkboxLabel;
	public boolean treatEmptyTextAsNull;
	public boolean displayDateAsCalendar;
	public String defaultTime;
	public int maxFileSize;
	public String allowedExtensions;
	public boolean isHTML;	
	public String regularExpression;

	@Override
	public MultipleElementController createPresentation(ElementComponentInfo info, boolean isSlotEditor) {
		// The variable is declared as InputController so the option assignments below apply to
		// either branch; this requires AttributeEditorController to be an InputController.
		InputController inputController;
		if(isSlotEditor) {
			inputController = new AttributeEditorController(info);
		} else {
			inputController = new InputController(info);
		}
		// All twelve options are copied one by one, so a new option field here reaches the
		// controller only if it gets its own assignment.
		inputController.type = type;
		inputController.multiline = multiline;
		inputController.isPassword = isPassword;
		inputController.maxLength = maxLength;
		inputController.checkboxLabel = checkboxLabel;
		inputController.treatEmptyTextAsNull = treatEmptyTextAsNull;
		inputController.displayDateAsCalendar = displayDateAsCalendar;
		inputController.defaultTime = defaultTime;
		inputController.maxFileSize = maxFileSize;
		inputController.allowedExtensions = allowedExtensions;
		inputController.isHTML = isHTML;		
		inputController.regularExpression = regularExpression;
		return inputController;
	}

	@Override
	public void configure(MultipleElementController toConfigure) {
		toConfigure.hasPinCHECKED_FIELDEDITOR_IO = true;
		toConfigure.hasPinUNCHECKED_FIELDEDITOR_IO = true;
		toConfigure.hasPinFOCUS_LOST_FIELDEDITOR_O = true;
		toConfigure.hasPinFOCUS_FIELD_WIDGET_IO = true;
	}
	
}
