/*
 * Turns an element component description into its runtime controller. createDefaultController asks
 * the kind for a slot provider, which decides slot-editor mode, and has the widget create the
 * controller. It then links the slot and elements providers to the controller in both directions
 * and copies the value multiplicity. After that it enables pins from all four parts, requests
 * elements and, outside slot-editor mode, sets the initial values. Pins and providers are in place
 * before the first provideElementsCallback call.
 */
package rs.sol.zaldato.client.common.info2;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ElementsProvider;
import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;
import rs.sol.zaldato.client.guiruntime.controller.SlotProvider;

/**
 * Each element component contains an element component kind
 * (optional - SlotProvider), input modality to the element
 * component (optional - ElementsProvider), and widget used to display
 * element or a collection of elements.
 */
public class ElementComponentInfo extends ComponentInfo implements PinConfigurator {

	private static final long serialVersionUID = 5701281651890888992L;
	
	//widget multiplicity
	public int lowerBound;
	public int upperBound;
	
	//elements
	public ElementComponentKindInfo kind; 
	public ElementInputInfo input;
	public WidgetInfo widget;
	
	@Override
	public Controller createDefaultController() {
		SlotProvider slotProvider = kind.createSlotProvider();
		boolean isSlotEditor = slotProvider != null;
		boolean hasElementsProvider = input != null;
		ElementsProvider elementsProvider = hasElementsProvider ? input.createElementsProvider() : null;
		MultipleElementController multipleElementController = widget.createPresentation(this, isSlotEditor);
		if(isSlotEditor) {
			multipleElementController.slotProvider = slotProvider;
			slotProvider.controller = multipleElementController;
		} else {
			// Precondition: a kind that returns no slot provider must be an InputKindInfo, or this
			// cast throws ClassCastException.
			multipleElementController.initialValues = ((InputKindInfo) kind).initialValues;
		}
		if(elementsProvider != null) {
			multipleElementController.elementsProvider = elementsProvider;
			elementsProvider.controller = multipleElementController;
		}
		multipleElementController.valueLowerMultiplicity = lowerBound;
		// -1 marks an unbounded upper value multiplicity; for example, bounds 0 and -1 give 0 and
		// Properties.MULTIPLICITY_INFINITY.
		multipleElementController.valueUpperMultiplicity = upperBound != -1 ? upperBound : Properties.MULTIPLICITY_INFINITY;
		configurePins(hasElementsProvider, multipleElementController);
		multipleElementController.provideElementsCallback(false);
		if(!isSlotEditor) {
			multipleElementController.setValue(multipleElementController.initialValues);
		}
		return multipleElementController;
	}

	/**
	 * Pins are enabled by the component, the kind, the input (only when there is one) and the
	 * widget, in that order. The shown configurators only set flags to true, so none cancels
	 * another.
	 */
	private void configurePins(boolean hasElementsProvider, MultipleElementController multipleElementController) {
		configure(multipleElementController);
		kind.configure(multipleElementController);
		if(hasElementsProvider) {
			input.configure(multipleElementController);
		}
		widget.configure(multipleElementController);
	}
	
	@Override
	public void configure(MultipleElementController toConfigure) {
		toConfigure.hasPinVALUE_ELEMENTCOMPONENT_IO = true;
		toConfigure.hasPinCLEAR_VALUE_ELEMENTCOMPONENT_I = true;
	}

}
