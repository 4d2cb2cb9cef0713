/*
 * Turns built-in model values into display strings in the locale of the current request, which is
 * read again on every call. Fixed-style methods use the JDK's locale formats, while pattern
 * methods build a fresh SimpleDateFormat or DecimalFormat each time. The format method picks one
 * of these by the value's runtime type, with default styles for dates and times and translation
 * lookups for booleans and enumerations.
 */
package rs.sol.zaldato.server.i18n;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.Currency;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Date;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.DateTime;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Real;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Time;
import rs.sol.zaldato.server.server.RequestResponse;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;

/**
 * Provides formatting utilities for dates and numbers.
 */
public class FormattingUtility {

	public static String formatDate(Date date, int style) {
		// Date and Time values are converted through a Calendar for the request locale before
		// formatting; DateTime converts itself without one.
		return DateFormat.getDateInstance(style, RequestResponse.getLocale()).format(date.toJavaUtilDate(Calendar.getInstance(RequestResponse.getLocale())));
	}

	public static String formatTime(Time time, int style) {
		return DateFormat.getTimeInstance(style, RequestResponse.getLocale()).format(time.toSQLTime(Calendar.getInstance(RequestResponse.getLocale())));
	}

	public static String formatDateTime(DateTime dt, int dateStyle, int timeStyle) {
		return DateFormat.getDateTimeInstance(dateStyle, timeStyle, RequestResponse.getLocale()).format(dt.toDate());
	}

	/**
	 * Pattern letters follow SimpleDateFormat, while month and day names come from the request
	 * locale.
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, RequestResponse.getLocale()).format(date.toJavaUtilDate(Calendar.getInstance(RequestResponse.getLocale())));
	}

	public static String formatTime(Time time, String pattern) {
		return new SimpleDateFormat(pattern, RequestResponse.getLocale()).format(time.toSQLTime(Calendar.getInstance(RequestResponse.getLocale())));
	}

	public static String formatDateTime(DateTime dt, String pattern) {
		return new SimpleDateFormat(pattern, RequestResponse.getLocale()).format(dt.toDate());
	}

	public static String formatInteger(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer integer) {
		return NumberFormat.getInstance(RequestResponse.getLocale()).format(integer.toInt());
	}

	public static String formatReal(Real real) {
		return NumberFormat.getInstance(RequestResponse.getLocale()).format(real.toDouble());
	}

	/**
	 * The pattern fixes the layout and the symbols come from the locale; e.g. "#,##0.00" with
	 * 1234.5 gives "1,234.50" in English and "1.234,50" in German.
	 */
	public static String formatInteger(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer integer, String pattern) {
		return new DecimalFormat(pattern, new DecimalFormatSymbols(RequestResponse.getLocale())).format(integer.toInt());
	}

	public static String formatReal(Real real, String pattern) {
		return new DecimalFormat(pattern, new DecimalFormatSymbols(RequestResponse.getLocale())).format(real.toDouble());
	}

	public static String formatCurrency(Currency currency, String pattern) {
		return new DecimalFormat(pattern, new DecimalFormatSymbols(RequestResponse.getLocale())).format(currency.getAmount());
	}

	/**
	 * The percent format multiplies by 100, so a real of 0.25 prints as "25%" in an English
	 * locale.
	 */
	public static String formatRealAsPercent(Real real) {
		return NumberFormat.getPercentInstance(RequestResponse.getLocale()).format(real.toDouble());
	}

	public static String formatCurrency(Currency currency) {
		return NumberFormat.getCurrencyInstance(RequestResponse.getLocale()).format(currency.getAmount());
	}

	/**
	 * Type checks run in the order written, so a value matching more than one type takes the first
	 * branch that matches.
	 */
	public static String format(IDataTypeInstance instance) {
		if (instance instanceof rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer) {
			rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer integer = (rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer) instance;
			return formatInteger(integer);
		} else if (instance instanceof Real) {
			Real real = (Real) instance;
			return formatReal(real);
		} else if (instance instanceof Currency) {
			Currency currency = (Currency) instance;
			return formatCurrency(currency);
		} else if (instance instanceof Date) {
			//Default format
			Date date = (Date) instance;
			// Default styles are a medium date, a short time, and a short date plus a short time
			// for a date-time.
			return formatDate(date, DateFormat.MEDIUM);
		} else if (instance instanceof Time) {
			//Default format
			Time time = (Time) instance;
			return formatTime(time, DateFormat.SHORT);
		} else if (instance instanceof DateTime) {
			//Default format
			DateTime dt = (DateTime) instance;
			return formatDateTime(dt, DateFormat.SHORT, DateFormat.SHORT);
		} else if (instance instanceof Text) {
			return Text.stringValue((Text) instance, true);
		} else if (instance instanceof rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean) {
			// Booleans and enumeration literals go through translation instead of their own
			// toString.
			return TranslationUtility.translate((rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean) instance);
		} else if (instance instanceof IEnumerationInstance) {
			return TranslationUtility.translate((IEnumerationInstance) instance);
		}
		// A null value fails every instanceof test and ends up here as an empty string; any other
		// type that is not matched falls back to its own toString.
		if (instance == null) {
			return "";
		}
		return instance.toString();
	}

}
