/*
 * Wraps a GWT PasswordTextBox as an InputWidget that reports to its controller on Enter and on a
 * changed blur. oldValue holds the last value reported or set through update, reset or erase, so a
 * blur reports only edits made since then. Enter always reports, with the flag true, and records
 * the value, so a blur right after Enter with no further typing stays silent. Clicks are kept from
 * bubbling, and validation failure is shown with a dependent style.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.PasswordTextBox;

import java.io.Serializable;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.command.SetFocusCommand;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;

public class GWTPasswordTextInput extends PasswordTextBox implements InputWidget {
	
	private InputController myController;
	/**
	 * Starts null, so the first blur reports even an unchanged value unless update or Enter ran
	 * before it.
	 */
	private String oldValue = null;

	public GWTPasswordTextInput() {
		super();
		// Key presses are sunk in addition to clicks and blurs so that Enter can be caught.
		sinkEvents(Event.ONCLICK | Event.ONKEYPRESS | Event.ONBLUR);
	}

	@Override
	public void onBrowserEvent(Event event) {
		switch (event.getTypeInt()) {
		case Event.ONCLICK:
			// Stops the click here so handlers on ancestor elements do not see it.
			event.stopPropagation();
			break;
		case Event.ONKEYPRESS:
			// Enter reports even if the text equals oldValue. Example: oldValue "pw", Enter with
			// "pw" still calls focusLost(true); a later blur with "pw" finds no change and does
			// nothing.
			if (event.getKeyCode() == KeyCodes.KEY_ENTER) {
				oldValue = getValue();
				myController.focusLost(true);
			}
			break;
		case Event.ONBLUR:
			// Example: oldValue "pw" and the box now holds "pw1", so "pw1" is stored and focusLost
			// runs once.
			if (oldValue == null || !oldValue.equals(getValue())) {
				oldValue = getValue();
				myController.focusLost();
			}
			break;
		}
	}

	@Override
	public void reset(Serializable toValue) {
		update(toValue);
	}
	
	@Override
	public void erase() {
		update("");
	}
	
	@Override
	public void update(Serializable toValue) {
		// The value must be a String or the cast throws; oldValue then follows it so the next blur
		// reports only later edits.
		setValue((String) toValue);
		oldValue = getValue();
	}

	@Override
	public Serializable getInputValue() {
		return getValue();
	}
	
	@Override
	public String getInputValueAsText() {
		return getValue();
	}

	@Override
	public void enable(boolean enable) {
		setEnabled(enable);
	}
	
	@Override
	public void setValidationResult(boolean ok) {
		// The dependent style is added on failure and removed on success, so repeated calls with
		// the same result leave one style.
		if (!ok)
			addStyleDependentName(Properties.VALIDATION_FAILED);
		else
			removeStyleDependentName(Properties.VALIDATION_FAILED);
	}
	
	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void setToolTip(String tooltip) {
		setTitle(tooltip);
	}
	
	@Override
	public void setVisibility(boolean visible) {
		setVisible(visible);
	}

	@Override
	public void refresh(Info info) {
	}

	@Override
	public void setController(Controller controller) {
		myController = (InputController) controller;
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
	public void setFocus() {
		// Focus is moved in a deferred command that runs after the current browser event handling
		// returns, not inside this call.
		Scheduler.get().scheduleDeferred(new SetFocusCommand(this));
	}
	
	@Override
	public boolean isLabel() {
		return false;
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
