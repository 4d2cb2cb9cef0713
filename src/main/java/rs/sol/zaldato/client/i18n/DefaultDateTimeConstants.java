/*
 * Fills the inherited values map with fixed US-English date and time names and patterns, each key
 * mapped to a string array, replacing any map the superclass set.
 */
package rs.sol.zaldato.client.i18n;

import java.util.HashMap;

/**
 * English date and time constants, used until the server sends the constants of the user's
 * locale. firstDayOfTheWeek and weekendRange count days from 1 = Sunday.
 */
public class DefaultDateTimeConstants extends DynamicDateTimeConstants {

	private static final long serialVersionUID = -7130860262478913557L;

	public DefaultDateTimeConstants() {
		values = new HashMap<String, String[]>();
		values.put("ampms", new String[] { "AM", "PM" });
		// The four patterns run from longest to shortest: index 0 is the full form with weekday
		// and index 3 the numeric M/d/yy; timeFormats keeps the same order.
		values.put("dateFormats", new String[] { "EEEE, MMMM d, y", "MMMM d, y", "MMM d, y", "M/d/yy" });
		values.put("eraNames", new String[] { "Before Christ", "Anno Domini" });
		values.put("eras", new String[] { "BC", "AD" });
		// Numbers are stored as strings too; "1" means Sunday.
		values.put("firstDayOfTheWeek", new String[] { "1" });
		// Month arrays hold twelve entries with January at index 0.
		values.put("months", new String[] { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" });
		values.put("narrowMonths", new String[] { "J", "F", "M", "A", "M", "J", "J", "A", "S", "O", "N", "D" });
		// Weekday arrays begin with Sunday at index 0, so array index = day number - 1 in the 1 =
		// Sunday count.
		values.put("narrowWeekdays", new String[] { "S", "M", "T", "W", "T", "F", "S" });
		values.put("quarters", new String[] { "1st quarter", "2nd quarter", "3rd quarter", "4th quarter" });
		values.put("shortMonths", new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" });
		values.put("shortQuarters", new String[] { "Q1", "Q2", "Q3", "Q4" });
		values.put("shortWeekdays", new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" });
		values.put("standaloneMonths", new String[] { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" });
		values.put("standaloneNarrowMonths", new String[] { "J", "F", "M", "A", "M", "J", "J", "A", "S", "O", "N", "D" });
		values.put("standaloneNarrowWeekdays", new String[] { "S", "M", "T", "W", "T", "F", "S" });
		values.put("standaloneShortMonths", new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" });
		values.put("standaloneShortWeekdays", new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" });
		values.put("standaloneWeekdays", new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" });
		values.put("timeFormats", new String[] { "h:mm:ss a zzzz", "h:mm:ss a z", "h:mm:ss a", "h:mm a" });
		values.put("weekdays", new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" });
		// The weekend starts on day 7 and ends on day 1, that is Saturday through Sunday, wrapping
		// past the end of the week.
		values.put("weekendRange", new String[] { "7", "1" });
	}

}
