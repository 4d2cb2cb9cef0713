package rs.sol.zaldato.client.i18n;

import java.util.Date;

/**
 * A GWT equivalent of {@link java.text.DateFormat} class.
 * 
 */
public interface DynamicDateTimeFormat {

	/**
	 * Formats date according patterns specified by {@link DateTimeConstants}.
	 * 
	 * @param date
	 *            A date to format
	 * @return a formatted string containing the date.
	 * @see DateTimeConstants
	 */
	public abstract String format(Date date);

}
