/*
 * Edits a single typed field value in an input widget and publishes it on output slots. On focus
 * loss the widget text is validated and converted according to type. The result goes out on "1x"
 * through focusLostSpecific, then "1p" or "1o" reports whether Enter caused the focus loss, and
 * autoSubmit runs only for acceptable input. All of these sends happen in one sending transaction,
 * which is rolled back and logged if anything throws. Incoming slots set, clear, reset or check
 * the value through setValue, which writes the widget and sends null on "1x" only for an empty
 * list.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import com.google.gwt.i18n.client.NumberFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.datatypes.ClientColor;
import rs.sol.zaldato.client.common.datatypes.ClientCurrency;
import rs.sol.zaldato.client.common.datatypes.ClientDate;
import rs.sol.zaldato.client.common.datatypes.ClientTime;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info2.ElementComponentInfo;
import rs.sol.zaldato.client.common.info2.FieldTypeInfo;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.guiruntime.view.ColorPreview;
import rs.sol.zaldato.client.guiruntime.view.EnableDisableWidget;
import rs.sol.zaldato.client.guiruntime.view.FileValueWidget;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * The controller base class for the User interface elements served the user to read an input value for a field.
 * Controllers of this class have output pin that fires value change events (i.e. new value writing). Additionally,
 * they may reset in compliance with the specific rules or user's commands.
 *
 */
public class InputController extends MultipleElementController {

	/**
	 * Selects the conversion branch in focusLost and setValue, and decides whether valueChanged
	 * sends anything.
	 */
	public FieldTypeInfo type;

	public boolean multiline;

	public boolean isPassword;

	/**
	 * Zero or a negative value turns the text length check off.
	 */
	public int maxLength;

	public String checkboxLabel;

	/**
	 * Consulted only for empty text on an optional single-valued field; see focusLostSpecific.
	 */
	public boolean treatEmptyTextAsNull;

	public boolean displayDateAsCalendar;

	public String defaultTime;

	public int maxFileSize;

	public String allowedExtensions;

	public boolean isHTML;

	/**
	 * Must not be null, because every typed branch calls isEmpty on it. An empty pattern skips the
	 * check; otherwise String.matches requires the whole raw text to match.
	 */
	public String regularExpression;

	/**
	 * Only BOOLEAN fields send here: "1u" when the widget reports checked, "1v" otherwise. Other
	 * types just open and close an empty transaction.
	 */
	public void valueChanged() {
		Controller.openSendingTransaction();

		try {
			if (FieldTypeInfo.BOOLEAN == type) {
				Boolean newValue = (Boolean) ((InputWidget) myRepresentative).getInputValue();
				if (newValue) {
					sendViaBinding("1u", null); // checked
				} else {
					sendViaBinding("1v", null); // unchecked
				}
			}
			Controller.closeSendingTransaction();
		} catch (Throwable t) {
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "valueChanged()", t);
		}

	}

	/**
	 * Treated as a plain blur, so it is reported on "1o" rather than "1p".
	 */
	public void focusLost() {
		focusLost(false);
	}

	public void focusLost(boolean enterPressed) {
		Controller.openSendingTransaction();

		try {
			//handle input
			((InputWidget) myRepresentative).setValidationResult(true);

			boolean toSubmit = true;
			// For the date kinds, only a null value is inspected below; the other typed branches
			// cast this to String and convert it.
			Serializable newValue = ((InputWidget) myRepresentative).getInputValue();

			// Text that fails is marked invalid and replaced by null, so focusLostSpecific still
			// sends null on "1x" while autoSubmit is skipped.
			if (FieldTypeInfo.TEXT == type) {
				// The length check applies only when maxLength is positive; a non-empty pattern is
				// always checked.
				if (maxLength > 0 && ((String) newValue).length() > maxLength || !regularExpression.isEmpty() && !((String) newValue).matches(regularExpression)) {
					//invalid value
					((InputWidget) myRepresentative).setValidationResult(false);
					toSubmit = false;
					newValue = null;
				}
			} else if (FieldTypeInfo.INTEGER == type) {
				try {
                    // Parsing comes before the pattern test, so unparsable text fails even when it
                    // matches the pattern.
                    String localeNeutralString = getIntegerLocaleNeutralString((String) newValue);
					if (!regularExpression.isEmpty() && !((String) newValue).matches(regularExpression)) {
						throw new NumberFormatException();
					}
                    // The widget text is rewritten in the locale decimal format, which setValue
                    // also uses, so both directions agree.
                    newValue = new Integer(localeNeutralString);
					((InputWidget) myRepresentative).update(NumberFormat.getDecimalFormat().format((Integer) newValue));
				} catch (NumberFormatException ex) {
					// newValue is still the typed String here, because the assignment above never
					// ran. Non-blank text is marked invalid. Blank text on a required field (lower
					// multiplicity above zero) is held back without a mark. Blank optional text is
					// submitted as null.
					if (((String) newValue).trim().length() > 0) {
						//invalid value
						((InputWidget) myRepresentative).setValidationResult(false);
						toSubmit = false;
					} else if (valueLowerMultiplicity > 0) {
						toSubmit = false;
					}
					newValue = null;
				}
			} else if (FieldTypeInfo.REAL == type) {
				try {
                    // Same flow as INTEGER, except the fraction is kept.
                    String localeNeutralString = getDoubleLocaleNeutralString((String) newValue);
					if (!regularExpression.isEmpty() && !((String) newValue).matches(regularExpression)) {
						throw new NumberFormatException();
					}
                    newValue = new Double(localeNeutralString);
					((InputWidget) myRepresentative).update(NumberFormat.getDecimalFormat().format((Double) newValue));
				} catch (NumberFormatException ex) {
					if (((String) newValue).trim().length() > 0) {
						//invalid value
						((InputWidget) myRepresentative).setValidationResult(false);
						toSubmit = false;
					} else if (valueLowerMultiplicity > 0) {
						toSubmit = false;
					}
					newValue = null;
				}
			} else if (FieldTypeInfo.CURRENCY == type) {
				try {
					// The pattern is tested only after ClientCurrency accepts the text; both
					// failures share the catch below.
					ClientCurrency currencyValue = new ClientCurrency((String) newValue);
					if (!regularExpression.isEmpty() && !((String) newValue).matches(regularExpression)) {
						throw new NumberFormatException();
					}
					newValue = currencyValue;
				} catch (NumberFormatException ex) {
					if (((String) newValue).trim().length() > 0) {
						//invalid value
						((InputWidget) myRepresentative).setValidationResult(false);
						toSubmit = false;
					} else if (valueLowerMultiplicity > 0) {
						toSubmit = false;
					}
					newValue = null;
				}
			} else if (FieldTypeInfo.DATE == type || FieldTypeInfo.DATETIME == type || FieldTypeInfo.TIME == type) {
				// A null value with visible text is held back without marking the widget invalid;
				// blank text is held back only for a required field.
				if (newValue == null) {
					if (((InputWidget) myRepresentative).getInputValueAsText().trim().length() > 0) {
						toSubmit = false;
					} else if (valueLowerMultiplicity > 0) {
						toSubmit = false;
					}
				}
			} else if (FieldTypeInfo.COLOR == type) {
				try {
					String newValueString = (String) newValue;
					// On failure newValue keeps the String, which the catch relies on, and the
					// exception message becomes the widget tooltip.
					newValue = ClientColor.fromString(newValueString);
					((ColorPreview) myRepresentative).previewColor((ClientColor) newValue);
				} catch (IllegalArgumentException e) {
					if (((String) newValue).trim().length() > 0) {
						//invalid value
						((InputWidget) myRepresentative).setValidationResult(false);
						((InputWidget) myRepresentative).setToolTip(e.getMessage());
						((ColorPreview) myRepresentative).previewColor(null);
						toSubmit = false;
					} else if (valueLowerMultiplicity > 0) {
						toSubmit = false;
					}
					newValue = null;
				}
			}

			// Runs even when toSubmit is false, so rejected input still publishes null on "1x"
			// before the Enter or blur notice.
			focusLostSpecific(newValue);

			// everything is handled, submit transaction
			if (enterPressed) {
				sendViaBinding("1p", null); // enter pressed
			} else {
				sendViaBinding("1o", null); // focus lost
			}
			// check if submit is possible and if yes submit
			if (toSubmit) {
				autoSubmit();
			}
			Controller.closeSendingTransaction();
		} catch (Throwable t) {
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "focusLost()", t);
		}
	}

	/**
	 * Empty in this class. focusLost calls it last, only for input that passed, inside the open
	 * transaction.
	 */
	public void autoSubmit() {
		// does nothing by default
	}

	/**
	 * Falls back to "12:00" when no default time is configured.
	 */
	public String getDefaultTime() {
		return defaultTime == null ? "12:00" : defaultTime;
	}

	/**
	* @hidden
	*/
	public InputController(ElementComponentInfo info) {
		constructor(info);
		signIn();
	}

	/**
	 * This constructor should be called only from subclasses.
	 */
	protected InputController() {
	}

	/**
	* Creates the proper GUI widget for this input controller.
	*
	*@see { @code InputWidget}
	*@return newly created { @code InputWidget}
	*/
	@Override
	protected Widget createRepresentative() {
		Widget representative = widgetFactory.makeInputWidget(myInfo);
		representative.setController(this);
		return representative;
	}

	/**
	* {@link MultipleElementController#updateForElements(Notification)}
	* @param notification
	*/
	@Override
	public void updateForElements(Notification notification) {
		// Does nothing
	}

	/**
	* {@link MultipleElementController#updateForSlot(Notification)}
	* @param notification
	*/
	@Override
	public void updateForSlot(Notification notification) {

	}

	/**
	* Sets this controller's {@code InputWidget} to the first value of the values list.
	* If no values are provided, this controller's {@code InputWidget} is put in a fully erased state.
	* along with a {@code null} output value.
	* @param values
	*/
	@Override
	public void setValue(List<Descr> values) {
		// A non-empty list only changes the widget; nothing is sent, unlike the empty case.
		InputWidget myInputWidget = (InputWidget) myRepresentative;

		myInputWidget.setValidationResult(true);

		// An empty or null list erases the widget and sends null on "1x". For BOOLEAN,
		// valueChanged first sends "1u" or "1v" according to the erased widget.
		if (values == null || values.size() == 0) {
			//empty input
			myInputWidget.erase();

			valueChanged(); //doesn't send anything for different field types
			sendViaBinding("1x", null);
			return;
		}

		//put only first value

		Serializable value = ((DataTypeInstanceDescr) values.get(0)).value;

		switch (type) {
			case TEXT: {
				String initialStringValue = (String) value;
				if (initialStringValue != null) {
					myInputWidget.update(initialStringValue);
				}
				break;
			}
			case INTEGER: {
				Integer initialIntegerValue = (Integer) value;
				if (initialIntegerValue != null) {
					// Formatted with the same locale decimal format that focusLost parses back.
					myInputWidget.update(NumberFormat.getDecimalFormat().format(initialIntegerValue));
				}
				break;
			}
			case REAL: {
				Double initialDoubleValue = (Double) value;
				if (initialDoubleValue != null) {
					myInputWidget.update(NumberFormat.getDecimalFormat().format(initialDoubleValue));
				}
				break;
			}
			case CURRENCY: {
				ClientCurrency initialCurrencyValue = (ClientCurrency) value;
				if (initialCurrencyValue != null) {
					myInputWidget.update(initialCurrencyValue.toString());
				}
				break;
			}
			case BOOLEAN: {
				Boolean initialBooleanValue = (Boolean) value;
				if (initialBooleanValue != null) {
					myInputWidget.update(initialBooleanValue);
				}
				break;
			}
			case FILE:
			case PICTURE: {
				// File and picture values are shown only when a slot provider exists and is
				// read-only; otherwise the widget is left untouched.
				if (slotProvider != null && slotProvider.isReadOnly()) {
					String initialURLValue = (String) value;
					((FileValueWidget) myRepresentative).setURL(initialURLValue);
				}
				break;
			}
			case COLOR: {
				ClientColor initialColorValue = (ClientColor) value;
				if (initialColorValue != null) {
					myInputWidget.update(initialColorValue);
				}
				break;
			}
			case DATE: {
				ClientDate initialDateValue = (ClientDate) value;
				if (initialDateValue != null) {
					myInputWidget.update(initialDateValue);
				}
				break;
			}
			case TIME: {
				ClientTime initialTimeValue = (ClientTime) value;
				if (initialTimeValue != null) {
					myInputWidget.update(initialTimeValue);
				}
				break;
			}
			case DATETIME: {
				Date initialDateTimeValue = (Date) value;
				if (initialDateTimeValue != null) {
					myInputWidget.update(initialDateTimeValue);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Invoked when this InputControllers focus has been lost. Descendants override this
	 * to handle the event differently for each InputController.
	 */
	protected void focusLostSpecific(Serializable newValue) {
		// A null value covers invalid, blank and unreadable input alike.
		if (newValue == null) {
			sendViaBinding("1x", null);
		} else if (FieldTypeInfo.TEXT == type && ((String) newValue).length() == 0 && this.valueLowerMultiplicity == 0 && this.valueUpperMultiplicity == 1) {
			if (treatEmptyTextAsNull) {
				sendViaBinding("1x", null);
			} else {
				sendViaBinding("1x", Utilities.asList(new DataTypeInstanceDescr(newValue)));
			}
		} else {
			sendViaBinding("1x", Utilities.asList(new DataTypeInstanceDescr(newValue)));
		}
	}

	/**
	Implementation of an abstract method that enables or disables user input interaction.
	* @param enable if {@code true} enables the input element
	*/
	@Override
	public void setEnable(boolean enable) {
		// Stores the flag first, then forwards it to the widget, which must implement
		// EnableDisableWidget.
		this.enabled = enable;
		((EnableDisableWidget) myRepresentative).enable(enable);
	}

	protected String getDoubleLocaleNeutralString(String value) {
        // The locale-formatted text is parsed to a double and rebuilt with String.valueOf, giving
        // a form such as "1234.5" that new Double reads regardless of locale.
        String vauleCorrected = correct(value);
		double parsedValue = NumberFormat.getDecimalFormat().parse(vauleCorrected);
		return String.valueOf(parsedValue);
	}


	protected String getIntegerLocaleNeutralString(String value) {
        String vauleCorrected = correct(value);
        double parsedValue = NumberFormat.getDecimalFormat().parse(vauleCorrected);
        // The cast drops any fraction toward zero, so "-2.9" in a locale with '.' as decimal
        // separator yields "-2".
        return String.valueOf((int) parsedValue);
	}


	// replaces regular spaces with non-breaking spaces before parsing
    private static String correct(String value) {
        char[] c1 = {' '};
        char[] c2 = {'\u00A0'};
        return value.replace(new String(c1), new String(c2));
    }

	/**
	 * {@link ElementComponentController#handleVALUE_ELEMENTCOMPONENT_IO(String, List)}.
	 */
	@Override
	protected boolean handleVALUE_ELEMENTCOMPONENT_IO(String destSlot, List<Descr> message) {
		if ("1x".equals(destSlot)) {
			// A non-empty message only updates the widget before the echo. An empty one makes
			// setValue send null on "1x" before the echo sends the message itself.
			setValue(Utilities.getDescrList(message));
			sendViaBinding("1x", message);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * {@link ElementComponentController#handleCLEAR_VALUE_ELEMENTCOMPONENT_I(String, List)}.
	 */
	@Override
	protected boolean handleCLEAR_VALUE_ELEMENTCOMPONENT_I(String destSlot, List<Descr> message) {
		if ("1y".equals(destSlot)) {
			// setValue already sends null on "1x", so this slot emits twice on "1x": null, then an
			// empty list.
			setValue(new ArrayList<Descr>());
			sendViaBinding("1x", new ArrayList<Descr>());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @hidden
	 */
	@Override
	protected boolean handleRESET_INPUTKIND_I(String destSlot, List<Descr> message) {
		if ("22".equals(destSlot)) {
			// initialValues both refill the widget and go out on "1x", restoring the configured
			// starting state.
			setValue(initialValues);
			sendViaBinding("1x", initialValues);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * {@link ComponentController#handleCHECKED_FIELDEDITOR_IO(String, List)}.
	 */
	@Override
	protected boolean handleCHECKED_FIELDEDITOR_IO(String destSlot, List<Descr> message) {
		if ("1u".equals(destSlot)) {
			// Non-BOOLEAN fields consume the slot with no effect.
			if (FieldTypeInfo.BOOLEAN == type) {
				((InputWidget) myRepresentative).reset(true);
				// The widget is set first so that valueChanged reads the new state and sends "1u".
				// focusLost then validates and publishes the value in its own transaction.
				valueChanged();
				focusLost();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * {@link ComponentController#handleUNCHECKED_FIELDEDITOR_IO(String, List)}.
	 */
	@Override
	protected boolean handleUNCHECKED_FIELDEDITOR_IO(String destSlot, List<Descr> message) {
		if ("1v".equals(destSlot)) {
			if (FieldTypeInfo.BOOLEAN == type) {
				((InputWidget) myRepresentative).reset(false);
				valueChanged();
				focusLost();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @hidden
	 */
	@Override
	protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("7".equals(destSlot)) {
			// Publishes the configured initial values without touching the widget.
			sendViaBinding("1x", initialValues);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * {@link ComponentController#handleFOCUS_FIELD_WIDGET_IO(String,List)}.
	 * <p>
	 * Sets focus on the {@code InputWidget} of the current {@code InputController}
	 */
	@Override
	protected boolean handleFOCUS_FIELD_WIDGET_IO(String destSlot, List<Descr> message) {
		if ("1w".equals(destSlot)) {
			((InputWidget) myRepresentative).setFocus();
			// The request is echoed on "1w" after the widget takes focus.
			sendViaBinding("1w", null); // set focus
			return true;
		} else {
			return false;
		}
	}


}
