package rs.sol.zaldato.client.i18n;

import com.google.gwt.i18n.client.constants.DateTimeConstants;

/**
 * A GWT equivalent of {@link java.text.DateFormat} class.
 * 
 */
public abstract class DynamicDateTimeFormatFactory {

	/**
	 * Holds nothing until setInstance is called, so getInstance returns null before then.
	 */
	private static DynamicDateTimeFormatFactory instance;

	/**
	 * Indices into the dateFormats array: 0 full, 1 long, 2 medium, 3 short. Those arrays need at
	 * least four entries.
	 */
	private static final int FULL_DATE_FORMAT = 0;

	private static final int LONG_DATE_FORMAT = FULL_DATE_FORMAT + 1;

	private static final int MEDIUM_DATE_FORMAT = LONG_DATE_FORMAT + 1;

	private static final int SHORT_DATE_FORMAT = MEDIUM_DATE_FORMAT + 1;

	/**
	 * Indices into the timeFormats array, in the same full-to-short order as the date indices.
	 */
	private static final int FULL_TIME_FORMAT = 0;

	private static final int LONG_TIME_FORMAT = FULL_TIME_FORMAT + 1;

	private static final int MEDIUM_TIME_FORMAT = LONG_TIME_FORMAT + 1;

	private static final int SHORT_TIME_FORMAT = MEDIUM_TIME_FORMAT + 1;

	/**
	 * Gets default instance for current locale. It should be set by user
	 * convenient to the user environment.
	 * 
	 * @return instance of {@link DynamicDateTimeFormatFactory} for current
	 *         locale.
	 */
	public static DynamicDateTimeFormatFactory getInstance() {
		return instance;
	}

	/**
	 * Sets instance for current locale.
	 * 
	 * @param instance
	 */
	public static void setInstance(DynamicDateTimeFormatFactory instance) {
		DynamicDateTimeFormatFactory.instance = instance;
	}

	protected abstract DynamicDateTimeFormat newDynamicDateTimeFormat(
			String pattern, DynamicDateTimeConstants constants);

	private DynamicDateTimeFormat newDynamicDateTimeFormat(String pattern) {
		// Uses the constants that are current at call time, so formats already created are not
		// affected by later changes.
		return newDynamicDateTimeFormat(pattern, dateTimeConstants);
	}

	private DynamicDateTimeConstants defaultDateTimeConstants;

	private DynamicDateTimeConstants dateTimeConstants;

	protected DynamicDateTimeFormatFactory(
			DynamicDateTimeConstants defaultDateTimeConstants) {
		this.defaultDateTimeConstants = defaultDateTimeConstants;
		// Routed through the setter so a null default leaves the current constants null as well.
		setDateTimeConstants(defaultDateTimeConstants);
	}

	/**
	 * Gets the current {@link DynamicDateTimeConstants}
	 * 
	 * @return the current {@link DynamicDateTimeConstants}
	 */
	public DateTimeConstants getDateTimeConstants() {
		return dateTimeConstants;
	}

	/**
	 * Sets the current {@link DynamicDateTimeConstants}. If null, default
	 * constants will be used.
	 * 
	 * @param dateTimeConstants
	 *            The current {@link DynamicDateTimeConstants}
	 */
	public void setDateTimeConstants(
			DynamicDateTimeConstants dateTimeConstants) {
		// Null restores the defaults given at construction instead of clearing the constants.
		if (dateTimeConstants != null) {
			this.dateTimeConstants = dateTimeConstants;
		} else {
			this.dateTimeConstants = defaultDateTimeConstants;
		}
	}

	/**
	 * Gets the format based on pattern.
	 * 
	 * @param pattern
	 *            according to which date will be formatted.
	 * @return {@link DynamicDateTimeFormat} based on specified pattern.
	 */
	public DynamicDateTimeFormat getFormat(String pattern) {
		return newDynamicDateTimeFormat(pattern);
	}

	/**
	 * Gets full date format for current locale.
	 * 
	 * @return the full date format
	 */
	public DynamicDateTimeFormat getFullDateFormat() {
		String pattern = dateTimeConstants.dateFormats()[FULL_DATE_FORMAT];
		return newDynamicDateTimeFormat(pattern);
	}

	/**
	 * Gets full date time format for current locale.
	 * 
	 * @return the full date time format
	 */
	public DynamicDateTimeFormat getFullDateTimeFormat() {
		// Date and time patterns are joined with one space. For example, "EEEE, MMMM d, y" plus
		// "h:mm:ss a zzzz" becomes "EEEE, MMMM d, y h:mm:ss a zzzz".
		String pattern = dateTimeConstants.dateFormats()[FULL_DATE_FORMAT] + " " + dateTimeConstants.timeFormats()[FULL_TIME_FORMAT];
		return newDynamicDateTimeFormat(pattern);
	}

	/**
	 * Gets full time format for current locale.
	 * 
	 * @return the full time format
	 */
	public DynamicDateTimeFormat getFullTimeFormat() {
		String pattern = dateTimeConstants.timeFormats()[FULL_TIME_FORMAT];
		return newDynamicDateTimeFormat(pattern);
	}

	/**
	 * Gets long date format for current locale.
	 * 
	 * @return the long date format
	 */
	public DynamicDateTimeFormat getLongDateFormat() {
		String pattern = dateTimeConstants.dateFormats()[LONG_DATE_FORMAT];
		return newDynamicDateTimeFormat(pattern);
	}

	/**
	 * Gets long date time format for current locale.
	 * 
	 * @return the long date time format
	 */
	public DynamicDateTimeFormat getLongDateTimeFormat() {
		String pattern = dateTimeConstants.dateFormats()[LONG_DATE_FORMAT] + " " + dateTimeConstants.timeFormats()[LONG_TIME_FORMAT];
		return newDynamicDateTimeFormat(pattern);
	}

	/**
	 * Gets long time format for current locale.
	 * 
	 * @return the long time format
	 */
	public DynamicDateTimeFormat getLongTimeFormat() {
		String pattern = dateTimeConstants.timeFormats()[LONG_TIME_FORMAT];
		return newDynamicDateTimeFormat(pattern);
	}

	/**
	 * Gets medium date format for current locale.
	 * 
	 * @return the medium date format
	 */
	public DynamicDateTimeFormat getMediumDateFormat() {
		String pattern = dateTimeConstants.dateFormats()[MEDIUM_DATE_FORMAT];
		return newDynamicDateTimeFormat(pattern);
	}

	/**
	 * Gets medium date time format for current locale.
	 * 
	 * @return the medium date time format
	 */
	public DynamicDateTimeFormat getMediumDateTimeFormat() {
		String pattern = dateTimeConstants.dateFormats()[MEDIUM_DATE_FORMAT] + " " + dateTimeConstants.timeFormats()[MEDIUM_TIME_FORMAT];
		return newDynamicDateTimeFormat(pattern);
	}

	/**
	 * Gets medium time format for current locale.
	 * 
	 * @return the medium time format
	 */
	public DynamicDateTimeFormat getMediumTimeFormat() {
		String pattern = dateTimeConstants.timeFormats()[MEDIUM_TIME_FORMAT];
		return newDynamicDateTimeFormat(pattern);
	}

	/**
	 * Gets short date format for current locale.
	 * 
	 * @return the short date format
	 */
	public DynamicDateTimeFormat getShortDateFormat() {
		String pattern = dateTimeConstants.dateFormats()[SHORT_DATE_FORMAT];
		return newDynamicDateTimeFormat(pattern);
	}

	/**
	 * Gets short date time format for current locale.
	 * 
	 * @return the short date time format
	 */
	public DynamicDateTimeFormat getShortDateTimeFormat() {
		String pattern = dateTimeConstants.dateFormats()[SHORT_DATE_FORMAT] + " " + dateTimeConstants.timeFormats()[SHORT_TIME_FORMAT];
		return newDynamicDateTimeFormat(pattern);
	}

	/**
	 * Gets short time format for current locale.
	 * 
	 * @return the short time format
	 */
	public DynamicDateTimeFormat getShortTimeFormat() {
		String pattern = dateTimeConstants.timeFormats()[SHORT_TIME_FORMAT];
		return newDynamicDateTimeFormat(pattern);
	}

}
