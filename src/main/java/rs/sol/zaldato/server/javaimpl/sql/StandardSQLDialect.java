/*
 * Supplies ANSI-style defaults for SQLDialect. Numbers and booleans are rendered with
 * String.valueOf, text literals have every single quote doubled and are then wrapped in quotes,
 * and booleans are parsed from exactly "true" or "false". Subclasses must give the text column
 * type for a data length.
 */
package rs.sol.zaldato.server.javaimpl.sql;

import java.util.regex.Pattern;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

/**
 * An abstract dialect which contains most ANSI SQL specific operations. To make
 * a new dialect, extend this abstract class and provide the details which need
 * to be database specific.
 * 
 */
public abstract class StandardSQLDialect implements SQLDialect {

	public String getStatementDelimiter() {
		return ";";
	}

	public static final Pattern escapeSQLPattern = Pattern.compile("'");
	public static String ESCAPED_SINGLE_QUOTE = "''";


	public static String quote(String val) {
		if (val == null)
			return null;
		StringBuilder sb = new StringBuilder(val.length() + 2);
		sb.append("'").append(val).append("'");
		return sb.toString();
	}


	public static String escape(String val) {
		if (val == null)
			return null;
		val = val.replaceAll("'", ESCAPED_SINGLE_QUOTE);
		return val;
	}

	public String createDoubleLiteral(double val) {
		return String.valueOf(val);
	}

	public String createIntLiteral(int val) {
		return String.valueOf(val);
	}

	/**
	 * Escaping must come before quoting, or the enclosing quotes would be doubled too. For
	 * example, it's becomes 'it''s'. Null stays null.
	 */
	public String createTextLiteral(String val) {
		return quote(escape(val));
	}

	public String createBooleanLiteral(boolean val) {
		return String.valueOf(val);
	}

	public String getValueSeparator() {
		return ",";
	}

	/**
	 * The match is case-sensitive, so "TRUE" throws.
	 */
	public boolean getBooleanValue(String val) {
		if ("true".equals(val)) return true;
		if ("false".equals(val)) return false;
		throw new ZaldaToException("Unrecognized boolean value: " + val);
	}

	public abstract String getRelevantTextTypeForDataLength(int dataLength);
	
	/**
	 * The argument is used directly as the CHAR width, so 5 gives CHAR(5).
	 */
	public String getEnumerationValueType(int dataLength) {
		return "CHAR(" + dataLength + ")";
	}


	public int getMaxCardinalityOfIN() {
		return 983;
	}

	public IdentifierWriter createIdentifierWriter() {
		return new IdentifierWriter();
	}

}
