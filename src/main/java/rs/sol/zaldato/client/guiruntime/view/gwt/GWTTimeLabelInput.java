/*
 * A read-only Label that shows a ClientTime in the same "H:mm" pattern as the time input. When
 * asked for its value, it parses the label text back into a ClientTime. It never calls its
 * controller, and enable, setFocus and setValidationResult do nothing.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.Label;

import java.io.Serializable;

import rs.sol.zaldato.client.common.datatypes.ClientTime;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;
import rs.sol.zaldato.client.i18n.DynamicDateTimeFormatFactory;

public class GWTTimeLabelInput extends Label implements InputWidget {

	private InputController myController;
	private ClientTime oldValue = null;

	/**
	 * Created for each instance from the factory; the cast fails if the factory returns another
	 * type. The same pattern is used both to display the time and to parse it back.
	 */
	DateTimeFormat format = (DateTimeFormat) DynamicDateTimeFormatFactory.getInstance().getFormat("H:mm");

	@Override
	public void erase() {
		// With empty text, getInputValue returns null.
		setText("");
		oldValue = null;
	}

	@Override
	public Serializable getInputValue() {
		// Parses the label text; an empty label after erase yields null.
		String text = this.getText();
		if (text == null || text.length() == 0) {
			return null;
		}
		// DateTimeFormat.parse throws IllegalArgumentException when the text does not match the
		// pattern, so only text in "H:mm" form is safe here.
		return ClientTime.fromJavaUtilDate(format.parse(text));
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
		this.setTitle(tooltip);

	}

	@Override
	public void setValidationResult(boolean ok) {
	}

	@Override
	public void update(Serializable toValue) {
		// toValue must be a ClientTime or null, or the cast throws; the pattern has no seconds
		// field, so 09:05:30 is shown as "9:05".
		this.setText(format.format(ClientTime.toJavaUtilDate((ClientTime) toValue)));
		// oldValue is built by re-parsing the shown text, so it holds the minute-level time, with
		// any seconds of the input lost.
		oldValue = ClientTime.fromJavaUtilDate(format.parse(this.getText()));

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
		return true;
	}

}
