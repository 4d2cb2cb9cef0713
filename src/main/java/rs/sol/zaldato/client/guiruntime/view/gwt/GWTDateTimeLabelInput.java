/*
 * Shows a java.util.Date as read-only text in the locale's short date-time format and parses it
 * back on request. update and erase set the text, and getInputValue reads it. enable,
 * setValidationResult and setFocus do nothing, since the label cannot be edited.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.Label;

import java.io.Serializable;
import java.util.Date;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;
import rs.sol.zaldato.client.i18n.DynamicDateTimeFormatFactory;

public class GWTDateTimeLabelInput extends Label implements InputWidget {
	private InputController myController;
	/**
	 * Tracks the last value given to update, null after erase.
	 */
	private Date oldValue = null;
	
	DateTimeFormat format = null;
	
	public GWTDateTimeLabelInput() {
		// Set once here, so update and getInputValue share one pattern.
		format = (DateTimeFormat)DynamicDateTimeFormatFactory.getInstance().getShortDateTimeFormat();
	}

	public void erase() {
		setText(""); //$NON-NLS-1$
		oldValue = null;
	}

	/**
	 * Parses with the same format that update used to write, so only text set by update is
	 * expected; an empty label after erase yields null.
	 */
	public Serializable getInputValue() {
		if (getText().length() == 0) {
			return null;
		}
		// The parse uses the pattern update wrote with, so only text that update produced is
		// expected here.
		return format.parse(getText());
	}

	public String getInputValueAsText() {
		return getText();
	}

	public void reset(Serializable toValue) {
		update(toValue);
	}

	public void setToolTip(String tooltip) {
		setTitle(tooltip);
	}

	public void setValidationResult(boolean ok) {
	}

	public void update(Serializable toValue) {
		// The value must be a java.util.Date; reset routes here too.
		setText(format.format((Date)toValue));
		oldValue = (Date)toValue;
	}

	public Controller getController() {
		return myController;
	}

	public void refresh(Info info) {
	}

	public void setController(Controller controller) {
		myController = (InputController)controller;
	}

	public void setVisibility(boolean visible) {
		setVisible(visible);
	}

	public void openSpinningWait() {
		GWTSpinningWaitManager.open(this);
	}

	public void closeSpinningWait() {
		GWTSpinningWaitManager.close(this);
	}

	public void enable(boolean enable) {
	}

	public void setFocus() {
		// FocusWidget for label not needed
		
	}

	public void addStyle(String style) {
		addStyleDependentName(style);
	}

	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}

	public boolean isLabel() {
		return true;
	}
}
