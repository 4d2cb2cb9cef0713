/*
 * Edits a date and time through a GWT DateBox in the locale's short date-time format. A day picked
 * in the calendar gets the controller's default time of day. Any value change tells the controller
 * unless it equals oldValue. A click opens the picker and blur reports a cleared field. Enter
 * reports with the flag set.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.datepicker.client.DateBox;

import java.io.Serializable;
import java.util.Date;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.command.SetFocusCommand;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;
import rs.sol.zaldato.client.i18n.DynamicDateTimeFormatFactory;

/**
 * GWT specific version of the date and time input widget.
 * 
 */
public class GWTDateTimeInput extends DateBox implements InputWidget {	
	private InputController myController;
	// old value as a java.util.Date
	private Date oldValue = null;
	
	public GWTDateTimeInput() {
		// initialize date picker
		getDatePicker().addValueChangeHandler(new ValueChangeHandler<Date>() {
			public void onValueChange(ValueChangeEvent<Date> event) {
				Date val = event.getValue();
				if (val != null) {
					// The default time must hold one colon with numbers on both sides: "08:30"
					// gives hours 8 and minutes 30. The picked Date is changed in place and
					// written back to the box.
					String defaultTime = myController.getDefaultTime();
					val.setHours(Integer.parseInt(defaultTime.substring(0, defaultTime.indexOf(":"))));
					val.setMinutes(Integer.parseInt(defaultTime.substring(defaultTime.indexOf(":") + 1)));
					setValue(val);
				}
			}
		});
		
		// initialize format
		setFormat(new DefaultFormat((DateTimeFormat)DynamicDateTimeFormatFactory.getInstance().getShortDateTimeFormat()));
		
		// handle change event
		addValueChangeHandler(new ValueChangeHandler<Date>() {

			@Override
			public void onValueChange(ValueChangeEvent<Date> event) {
				// A null oldValue never matches, so the first change after an empty state always
				// notifies.
				if (oldValue != null && oldValue.equals(getValue())) {
					return;
				}
				oldValue = getValue();
				myController.focusLost();
			}
		});
		// Sinks click, blur and key press so that onBrowserEvent below receives them.
		sinkEvents(Event.ONBLUR | Event.ONKEYPRESS | Event.ONCLICK);
	}
		
	public void onBrowserEvent(Event event) {
		if (event.getTypeInt() == Event.ONCLICK) {
			// Propagation stops after the picker opens.
			showDatePicker();
			event.stopPropagation();
		} else if (event.getTypeInt() == Event.ONBLUR) {
			// Only blur goes on to the date box, which parses typed text and raises a value change.
			super.onBrowserEvent(event);
			// A blank box with no parsed date means the user cleared it; the controller hears this
			// once, only while a date was held.
			if (getValue() == null && getTextBox().getText().trim().length() == 0) {
				if (oldValue != null) {
					oldValue = null;
					myController.focusLost();
				}
			}
		} else if (event.getTypeInt() == Event.ONKEYPRESS) {
			if (event.getKeyCode() == KeyCodes.KEY_ENTER) {
				// Clearing oldValue makes the next value change notify even if it equals the
				// previous date.
				oldValue = null;
				myController.focusLost(true);
			}
		}
	}

	public void reset(Serializable toValue) {
		update(toValue);
	}

	public void erase() {
		setValue(null);
		getTextBox().setText(""); //$NON-NLS-1$
		oldValue = null;
	}

	public void update(Serializable toValue) {
		setValue((Date)toValue);
		// oldValue is read back from the box, so later changes are compared with what the box
		// holds.
		oldValue = getValue();
	}

	public Serializable getInputValue() {
		return getValue();
	}

	public String getInputValueAsText() {
		return getTextBox().getText();
	}

	public void enable(boolean enable) {
		setEnabled(enable);
	}

	public void setValidationResult(boolean ok) {
	}

	public void setVisibility(boolean visible) {
		setVisible(visible);
	}

	public void refresh(Info info) {
	}

	public void setController(Controller controller) {
		myController = (InputController)controller;
	}

	public Controller getController() {
		return myController;
	}

	public void setToolTip(String tooltip) {
		setTitle(tooltip);
	}
	
	public void openSpinningWait() {
		GWTSpinningWaitManager.open(this);
	}
	
	public void closeSpinningWait() {
		GWTSpinningWaitManager.close(this);
	}

	public void setFocus() {
		// Deferred so the inner text box takes focus after the current event handling ends.
		DeferredCommand.addCommand(new SetFocusCommand(getTextBox()));
	}

	public void addStyle(String style) {
		addStyleDependentName(style);
	}

	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}

	public boolean isLabel() {
		return false;
	}
}
