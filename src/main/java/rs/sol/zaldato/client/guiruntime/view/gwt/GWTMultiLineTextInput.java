/*
 * Wraps a GWT TextArea as an InputWidget that tells its controller on blur when the text has
 * changed. oldValue holds the last value either reported to the controller or set through update,
 * reset or erase. Because those setters refresh oldValue too, text set from code does not trigger
 * focusLost on the next blur. Clicks are kept from bubbling to ancestor widgets, and validation
 * failure is shown with a dependent style.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextArea;

import java.io.Serializable;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.command.SetFocusCommand;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;

public class GWTMultiLineTextInput extends TextArea implements InputWidget {
	
	private InputController myController;
	/**
	 * Starts null, so the first blur reports the value whether or not it changed, unless update
	 * ran before it.
	 */
	private String oldValue = null;
	
	PopupPanel spinningWait;

	public GWTMultiLineTextInput() {
		super();
		// Only clicks and blurs are sunk; typing itself does not reach onBrowserEvent.
		sinkEvents(Event.ONCLICK | Event.ONBLUR);
	}

	@Override
	public void onBrowserEvent(Event event) {
		switch (event.getTypeInt()) {
		case Event.ONCLICK:
			// Stops the click at this widget so handlers on ancestor elements do not see it.
			event.stopPropagation();
			break;
		case Event.ONBLUR:
			// Example: with oldValue "abc", the user types "abcd" and leaves the field, so "abcd"
			// is stored and focusLost runs; a second blur with no edit finds them equal and does
			// nothing.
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
		// The value must be a String or the cast throws; oldValue takes whatever getValue returns
		// after the set.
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
		// Focus is moved in a deferred command, which runs after the current browser event
		// handling returns rather than inside this call.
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
