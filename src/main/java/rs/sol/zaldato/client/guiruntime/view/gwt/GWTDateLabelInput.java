/*
 * Shows a ClientDate as read-only text in the locale's short date format and parses that text back
 * when the value is asked for. update and erase set the text and getInputValue reads it. Enabling,
 * validation marking and focus do nothing, as a label cannot be edited.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.Label;

import java.io.Serializable;

import rs.sol.zaldato.client.common.datatypes.ClientDate;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;
import rs.sol.zaldato.client.i18n.DynamicDateTimeFormatFactory;

public class GWTDateLabelInput extends Label implements InputWidget {
	private InputController myController;
	/**
	 * Kept in step with the shown text by update and erase.
	 */
	private ClientDate oldValue = null;
	
	/**
	 * Fetched once when the widget is built, so writing in update and parsing in getInputValue use
	 * the same pattern.
	 */
	DateTimeFormat format = (DateTimeFormat)DynamicDateTimeFormatFactory.getInstance().getShortDateFormat();
	
	public GWTDateLabelInput() {
	}

	public void erase() {
		setText(""); //$NON-NLS-1$
		oldValue = null;
	}

	/**
	 * Parses the displayed text back with the same format, so it only works on text that update
	 * produced; an empty label after erase yields null.
	 */
	public Serializable getInputValue() {
		if (getText().length() == 0) {
			return null;
		}
		return new ClientDate(format.parse(getText()));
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

	/**
	 * The value must be a ClientDate; it is turned into a java.util.Date before formatting. reset
	 * routes here too.
	 */
	public void update(Serializable toValue) {
		ClientDate value = (ClientDate)toValue;
		setText(format.format(value.toJavaUtilDate()));
		oldValue = value;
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
