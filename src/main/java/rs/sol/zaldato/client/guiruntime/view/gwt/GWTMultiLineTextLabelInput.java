/*
 * Shows an input value as a read-only GWT Label that satisfies the InputWidget contract. The value
 * is the label's text: update, reset and erase replace it, and both value getters return it.
 * enable, setFocus and setValidationResult do nothing here, and isLabel returns true.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.Label;

import java.io.Serializable;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;

public class GWTMultiLineTextLabelInput extends Label implements InputWidget {

	private InputController myController;

	@Override
	public void erase() {
		// Sets the text to the empty string through update, so getInputValue then returns "".
		update("");
	}

	@Override
	public Serializable getInputValue() {
		return getText();
	}

	@Override
	public String getInputValueAsText() {
		return getText();
	}

	@Override
	public void reset(Serializable toValue) {
		// Identical to update here, since a label has no edit state to reset.
		update(toValue);
	}

	@Override
	public void setToolTip(String tooltip) {
		setTitle(tooltip);
	}

	/**
	 * A label cannot be edited, so no validation style is applied.
	 */
	@Override
	public void setValidationResult(boolean ok) {
	}

	@Override
	public void update(Serializable toValue) {
		// The value must be a String or the cast throws.
		setText((String) toValue);
	}
	
	@Override
	public Controller getController() {
		return myController;
	}
	
	@Override
	public void refresh(Info info) {
	}
	
	/**
	 * The controller is stored only; the label sends it no events.
	 */
	@Override
	public void setController(Controller controller) {
		myController = (InputController) controller;
	}

	@Override
	public void setVisibility(boolean visible) {
		setVisible(visible);
	}
	
	@Override
	public void openSpinningWait() {
		GWTSpinningWaitManager.open(this);
	}

	@Override
	public void closeSpinningWait() {
		GWTSpinningWaitManager.close(this);
	}

	@Override
	public void enable(boolean enable) {
	}

	@Override
	public void setFocus() {
	}

	@Override
	public boolean isLabel() {
		// True marks this widget as the read-only counterpart of the editable text inputs, which
		// return false.
		return true;
	}

	@Override
	public void addStyle(String style) {
		addStyleDependentName(style);
	}
	
	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}
}
