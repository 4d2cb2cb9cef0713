/*
 * A read-only Label counterpart of the text input: it shows a String value and returns the label's
 * current text as its input value. It never calls its controller, and enable, setFocus and
 * setValidationResult do nothing.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.Label;

import java.io.Serializable;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;

public class GWTTextLabelInput extends Label implements InputWidget {

	/**
	 * Stored and returned through the Controller interface, but no method here calls it.
	 */
	private InputController myController;

	@Override
	public void erase() {
		// Clears the text, so getInputValue then returns the label's empty text rather than null.
		update("");
	}

	@Override
	public Serializable getInputValue() {
		// The value is the text the label shows, as a String, with no parsing.
		return getText();
	}

	@Override
	public String getInputValueAsText() {
		return getText();
	}

	@Override
	public void reset(Serializable toValue) {
		update(toValue);
	}

	@Override
	public void setToolTip(String tooltip) {
		setTitle(tooltip);
	}

	@Override
	public void setValidationResult(boolean ok) {
	}

	@Override
	public void update(Serializable toValue) {
		// toValue must be a String or null, or the cast throws ClassCastException.
		setText((String) toValue);
	}

	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void refresh(Info info) {
	}

	@Override
	public void setController(Controller controller) {
		myController = (InputController) controller;
	}

	@Override
	public void setVisibility(boolean visible) {
		this.setVisible(visible);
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
	public void addStyle(final String style) {
		addStyleDependentName(style);
	}

	@Override
	public void removeStyle(final String style) {
		removeStyleDependentName(style);
	}

	@Override
	public boolean isLabel() {
		// True marks this widget as a read-only display of a value.
		return true;
	}

}
