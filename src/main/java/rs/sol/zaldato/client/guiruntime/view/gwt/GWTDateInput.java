/*
 * Edits a date through two drop-down lists for day and month and a text box for the year, placed
 * in the order the locale's short date format uses. A blur on any part, or Enter in the year box,
 * runs valueChanged. It builds a ClientDate from the parts, compares it with oldValue and tells
 * the InputController when the date changed or was cleared. Partial or out-of-range input only
 * gets the validation-failed style on all three parts. update, reset and erase write the parts and
 * oldValue directly and raise no notification.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;

import java.io.Serializable;

import rs.sol.zaldato.client.FineTuning;
import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.common.datatypes.ClientDate;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.command.SetFocusCommand;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;
import rs.sol.zaldato.client.i18n.DynamicDateTimeFormatFactory;

/**
 * GWT specific version of the {@link InputWidget date input widget}.
 * 
 */
public class GWTDateInput extends Composite implements InputWidget {
	private InputController myController;
	/**
	 * Last date reported to the controller or written by update, null when the input is empty;
	 * comparing against it keeps a repeated blur with the same date from notifying again.
	 */
	private ClientDate oldValue = null;
	
	private FlowPanel rootPanel = new FlowPanel();
	
	private ListBox day = new ListBox() {
		// Overrides without calling super, so blur is the only event this list acts on here.
		@Override
		public void onBrowserEvent(Event event) {
			if (event.getTypeInt() == Event.ONBLUR) {
				valueChanged();
			}
		}
	};
	
	private ListBox month = new ListBox() {
		@Override
		public void onBrowserEvent(Event event) {
			if (event.getTypeInt() == Event.ONBLUR) {
				valueChanged();
			}
		}
	};
	
	private TextBox year = new TextBox() {
		@Override
		public void onBrowserEvent(Event event) {
			if (event.getTypeInt() == Event.ONBLUR) {
				valueChanged();
			} else if (event.getTypeInt() == Event.ONKEYPRESS && event.getKeyCode() == KeyCodes.KEY_ENTER) {
				valueChanged();
				myController.focusLost(true);
			}
		}
	};
	
	public GWTDateInput() {
		day.setVisibleItemCount(1);
		month.setVisibleItemCount(1);
		year.setMaxLength(4);
		
		// The lists must be filled before addParts and before any update, since update selects
		// entries by index.
		fillComboBoxes();
		
		// Sinking blur is what lets the overridden onBrowserEvent methods above see it.
		day.sinkEvents(Event.ONBLUR);
		month.sinkEvents(Event.ONBLUR);
		year.sinkEvents(Event.ONBLUR);
		
		rootPanel.addStyleName("IWDate");
		day.addStyleName("IWDay");
		month.addStyleName("IWMonth");
		year.addStyleName("IWYear");
		addParts();
		initWidget(rootPanel);
	}

	/**
	 * Follows one of three paths. A parsed date that differs from oldValue is stored and reported.
	 * A fully empty input is reported only if a date was held before. Anything else leaves
	 * oldValue unchanged and only marks the parts as failed.
	 */
	private void valueChanged() {
		// clear any previous validation failure first
		setValidationResult(true);
		// fetch the new valid date
		ClientDate newValue = getValue();
		// fetch new entered value as a text
		String newValueAsText = getValueAsText();
		// if the new value could be parsed into a date do the work
		if (newValue != null) {
			// if the new and old date differs do the focus lost work
			if (!newValue.equals(oldValue)) {
				oldValue = newValue;
				myController.focusLost();
			}
			// else if the new date is not parsed but the user removed all values from the date input 
		} else if (newValue == null && newValueAsText.length() == 0) {
			// if the old value is not empty flag out that datum is changed to null (nullified)
			if (oldValue != null) {
				// newValue is null here, so this records the cleared state and a second clear
				// stays silent.
				oldValue = newValue;
				myController.focusLost();
			}
			// date value could not be parsed and is not null - lets say it is invalid
		} else {
			// Example: day 5 with blank month and empty year gives the text "5" and no date, so
			// the parts are marked failed.
			setValidationResult(false);
		}
	}

	/**
	 * Empty or non-numeric year text fails parseInt and yields null before the lists are read.
	 * Index 0 is the blank entry, so day index 15, month index 3 and year 2010 give
	 * ClientDate(2010, 2, 15), a zero-based month.
	 */
	private ClientDate getValue() {
		int yearNumber = 0;
		try {
			yearNumber = Integer.parseInt(year.getText());
		} catch (NumberFormatException e) {
			return null;
		}
		if (day.getSelectedIndex() != 0 && month.getSelectedIndex() != 0 && 
			yearNumber >= FineTuning.getDateLowerBound() && yearNumber <= FineTuning.getDateUpperBound()) {
			int dayNumber = day.getSelectedIndex();
			int monthNumber = month.getSelectedIndex() - 1;
			return new ClientDate(yearNumber, monthNumber, dayNumber);
		} else {
			return null;
		}
	}
	
	/**
	 * Joins the three shown texts with no separator; it is empty only when both lists sit on their
	 * blank entry and the year box is empty.
	 */
	private String getValueAsText() {
		return new StringBuilder().
			append(day.getItemText(day.getSelectedIndex())).
			append(month.getItemText(month.getSelectedIndex())).
			append(year.getText()).toString();
	}
	
	/**
	 * Inverse of getValue: day d selects index d and zero-based month m selects index m + 1; null
	 * goes through erase.
	 */
	public void update(Serializable toValue) {
		ClientDate value = (ClientDate)toValue;
		if (value == null) {
			erase();
			return;
		}
		day.setSelectedIndex(value.d);
		month.setSelectedIndex(value.m + 1);
		year.setText(new StringBuilder().append(value.y).toString());
		oldValue = value;
	}

	public void reset(Serializable toValue) {
		update(toValue);
	}

	public void erase() {
		day.setSelectedIndex(0);
		month.setSelectedIndex(0);
		year.setText("");
		oldValue = null;
	}

	public Serializable getInputValue() {
		return getValue();
	}

	public String getInputValueAsText() {
		return getValueAsText();
	}

	public void enable(boolean enable) {
		day.setEnabled(enable);
		month.setEnabled(enable);
		year.setEnabled(enable);
	}

	public void setValidationResult(boolean ok) {
		if (!ok) {
			day.addStyleDependentName(Properties.VALIDATION_FAILED);
			month.addStyleDependentName(Properties.VALIDATION_FAILED);
			year.addStyleDependentName(Properties.VALIDATION_FAILED);
		} else {
			day.removeStyleDependentName(Properties.VALIDATION_FAILED);
			month.removeStyleDependentName(Properties.VALIDATION_FAILED);
			year.removeStyleDependentName(Properties.VALIDATION_FAILED);
		}
	}

	public void setVisibility(boolean visible) {
		setVisible(visible);
	}

	public Controller getController() {
		return myController;
	}

	public void setController(Controller controller) {
		myController = (InputController)controller;
	}

	public void setToolTip(String tooltip) {
		setTitle(tooltip);
	}

	public void refresh(Info info) {
	}
	
	public void openSpinningWait() {
		GWTSpinningWaitManager.open(this);
	}
	
	public void closeSpinningWait() {
		GWTSpinningWaitManager.close(this);
	}
	
	/**
	 * Gives 32 day entries (blank, then 1 to 31) and a blank followed by the locale's short month
	 * names, so index 0 in both lists means no choice.
	 */
	private void fillComboBoxes() {
		day.addItem("");
		for (int i = 1; i <= 31; i++) {
			day.addItem(new StringBuilder().append(i).toString());
		}
		
		String[] months = DynamicDateTimeFormatFactory.getInstance().getDateTimeConstants().shortMonths();
		month.addItem("");
		for (int i = 0; i < months.length; i++) {
			month.addItem(months[i]);
		}
	}
	
	/**
	 * Each field's position is the sum of the lower- and upper-case letter indexes, where an
	 * absent letter adds -1. For dd.MM.yyyy: d = 0 - 1 = -1, m = -1 + 3 = 2, y = 6 - 1 = 5, so
	 * day, month, year. Any order not matched below also gets day, month, year.
	 */
	private void addParts() {
		String[] currentLanguageDateFormats = DynamicDateTimeFormatFactory.getInstance().getDateTimeConstants().dateFormats();
		String dateFormat = null;
		if (currentLanguageDateFormats.length >= 4) {
			// get short date format
			dateFormat = currentLanguageDateFormats[3];
		} else {
			// default format
			dateFormat = "dd.MM.yyyy"; //$NON-NLS-1$
		}
		int d = dateFormat.indexOf('d') + dateFormat.indexOf('D');
		int m = dateFormat.indexOf('m') + dateFormat.indexOf('M');
		int y = dateFormat.indexOf('y') + dateFormat.indexOf('Y');
		if (d < m && m < y) {
			rootPanel.add(day);
			rootPanel.add(month);
			rootPanel.add(year);
		} else if (d < y && y < m) {
			rootPanel.add(day);
			rootPanel.add(year);
			rootPanel.add(month);
		} else if (m < y && y < d) {
			rootPanel.add(month);
			rootPanel.add(year);
			rootPanel.add(day);
		} else if (m < d && d < y) {
			rootPanel.add(month);
			rootPanel.add(day);
			rootPanel.add(year);
		} else if (y < m && m < d) {
			rootPanel.add(year);
			rootPanel.add(month);
			rootPanel.add(day);
		} else if (y < d && d < m) {
			rootPanel.add(year);
			rootPanel.add(day);
			rootPanel.add(month);
		} else {
			rootPanel.add(day);
			rootPanel.add(month);
			rootPanel.add(year);
		}
	}

	/**
	 * Deferred so the day list takes focus after the current event handling ends.
	 */
	public void setFocus() {
		DeferredCommand.addCommand(new SetFocusCommand(day));
	}

	public void addStyle(String style) {
		rootPanel.addStyleDependentName(style);
	}

	public void removeStyle(String style) {
		rootPanel.removeStyleDependentName(style);
	}

	public boolean isLabel() {
		return false;
	}
}
