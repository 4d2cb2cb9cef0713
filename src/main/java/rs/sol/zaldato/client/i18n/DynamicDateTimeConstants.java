/*
 * Implements GWT's DateTimeConstants by reading every symbol array from the public values map,
 * each under a key equal to its method name. The map must be filled before any getter is called. A
 * missing key makes an array getter return null and makes firstDayOfTheWeek throw
 * NullPointerException, since it indexes the result.
 */
package rs.sol.zaldato.client.i18n;

import com.google.gwt.i18n.client.constants.DateTimeConstants;

import java.io.Serializable;
import java.util.Map;

/**
 * A GWT equivalent of {@link java.text.DateFormatSymbols} class.
 * 
 */
public class DynamicDateTimeConstants implements DateTimeConstants, Serializable {

	private static final long serialVersionUID = 4932597068716997003L;

	/**
	 * Filled from outside; each key matches a getter name, so months() reads "months" and
	 * dateFormats() reads "dateFormats".
	 */
	public Map<String, String[]> values;

	public String[] ampms() {
		return values.get("ampms");
	}

	@Override
	public String[] dateFormats() {
		return values.get("dateFormats");
	}

	public String[] eraNames() {
		return values.get("eraNames");
	}

	public String[] eras() {
		return values.get("eras");
	}

	public String firstDayOfTheWeek() {
		// Stored as an array like the other entries; only element 0 is returned, so an empty array
		// throws ArrayIndexOutOfBoundsException.
		return values.get("firstDayOfTheWeek")[0];
	}

	public String[] months() {
		return values.get("months");
	}

	public String[] narrowMonths() {
		return values.get("narrowMonths");
	}

	public String[] narrowWeekdays() {
		return values.get("narrowWeekdays");
	}

	public String[] quarters() {
		return values.get("quarters");
	}

	@Override
	public String[] shortMonths() {
		return values.get("shortMonths");
	}

	public String[] shortQuarters() {
		return values.get("shortQuarters");
	}

	public String[] shortWeekdays() {
		return values.get("shortWeekdays");
	}

	public String[] standaloneMonths() {
		return values.get("standaloneMonths");
	}

	public String[] standaloneNarrowMonths() {
		return values.get("standaloneNarrowMonths");
	}

	public String[] standaloneNarrowWeekdays() {
		return values.get("standaloneNarrowWeekdays");
	}

	public String[] standaloneShortMonths() {
		return values.get("standaloneShortMonths");
	}

	public String[] standaloneShortWeekdays() {
		return values.get("standaloneShortWeekdays");
	}

	public String[] standaloneWeekdays() {
		return values.get("standaloneWeekdays");
	}

	public String[] timeFormats() {
		return values.get("timeFormats");
	}

	public String[] weekdays() {
		return values.get("weekdays");
	}

	public String[] weekendRange() {
		return values.get("weekendRange");
	}

}
