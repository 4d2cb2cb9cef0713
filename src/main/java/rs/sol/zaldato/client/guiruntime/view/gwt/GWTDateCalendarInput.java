/*
 * A date entry box with a calendar picker, using the short date format from
 * DynamicDateTimeFormatFactory. It calls focusLost when the value changes to a different date, or
 * when a blur leaves the box empty where a date used to be. On Enter it calls focusLost(true).
 * oldValue holds the last date that was reported or set, and it is used to suppress repeat
 * reports. update and reset set the date and record it, while erase clears the text and oldValue
 * without notifying anyone.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.datepicker.client.DateBox;

import java.io.Serializable;
import java.util.Date;

import rs.sol.zaldato.client.common.datatypes.ClientDate;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.command.SetFocusCommand;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;
import rs.sol.zaldato.client.i18n.DynamicDateTimeFormatFactory;

public class GWTDateCalendarInput extends DateBox implements InputWidget {
	private InputController myController;
	private ClientDate oldValue = null;
	
	public GWTDateCalendarInput() {
		// The cast requires the factory to return a GWT DateTimeFormat.
		setFormat(new DefaultFormat((DateTimeFormat) DynamicDateTimeFormatFactory.getInstance().getShortDateFormat()));
		addValueChangeHandler(new ValueChangeHandler<Date>() {
			@Override
			public void onValueChange(ValueChangeEvent<Date> event) {
				// A change to the same date as oldValue is ignored. While oldValue is null, any
				// change reports.
				if (oldValue != null && oldValue.equals(getVal())) {
					return;
				}
				oldValue = getVal();
				myController.focusLost();
			}
		});
		// Sinking these events routes them to the onBrowserEvent override below.
		sinkEvents(Event.ONBLUR | Event.ONKEYPRESS | Event.ONCLICK);
	}

	@Override
	public void onBrowserEvent(Event event) {
		if (event.getTypeInt() == Event.ONCLICK) {
			// A click opens the calendar, and stopping propagation keeps it from reaching
			// enclosing widgets.
			showDatePicker();
			event.stopPropagation();
		} else if (event.getTypeInt() == Event.ONBLUR) {
			// Only blur goes on to the date box, which parses typed text and raises a value change.
			super.onBrowserEvent(event);
			// Handles a box that has been emptied: if oldValue still holds a date after the box's
			// own processing, oldValue is cleared and the change is reported once.
			if (getValue() == null && (getTextBox().getText().trim().length() == 0) && oldValue != null) {
				oldValue = null;
				myController.focusLost();
			}
		} else if (event.getTypeInt() == Event.ONKEYPRESS && event.getKeyCode() == KeyCodes.KEY_ENTER) {
			// Enter records the current date and reports with true, whether or not the date
			// changed.
			oldValue = getVal();
			myController.focusLost(true);
		}
	}

	@Override
	public void erase() {
		// Clears only the text, without a value change event, so the controller is not notified.
		// With oldValue null, the next date entered will report.
		getTextBox().setText("");
		oldValue = null;
	}

	@Override
	public Serializable getInputValue() {
		return getVal();
	}

	@Override
	public String getInputValueAsText() {
		return getTextBox().getText();
	}

	@Override
	public void reset(Serializable toValue) {
		update(toValue);
	}

	@Override
	public void setToolTip(String tooltip) {
		this.setTitle(tooltip);		
	}

	@Override
	public void setValidationResult(boolean ok) {
		// nothing
	}

	@Override
	public void update(Serializable toValue) {
		ClientDate date = (ClientDate)toValue;
		// The one-argument setValue does not fire a value change, so update never reports back to
		// the controller.
		setValue(date == null ? null : date.toJavaUtilDate());
		oldValue = getVal();
	}

	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void refresh(Info info) {
		// nothing to do here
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
		setEnabled(enable);
	}

	public ClientDate getVal() {
		// Wraps the box's java.util.Date in a new ClientDate on each call, and returns null while
		// the box holds no date.
		return getValue() == null ? null : new ClientDate(getValue());
	}

	@Override
	public void setFocus() {
		// Focus goes to the inner text box, deferred until the current event handling has
		// finished.
		Scheduler.get().scheduleDeferred(new SetFocusCommand(getTextBox()));
	}

	@Override
	public void addStyle(String style) {
		addStyleDependentName(style);
	}

	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}
	
	@Override
	public boolean isLabel() {
		return false;
	}
}
