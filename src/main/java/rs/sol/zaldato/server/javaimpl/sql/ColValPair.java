/*
 * Holds one column, a relation operator and a value that is ready to place in SQL text. The
 * constructors and factory methods decide how the value is prepared: strings are escaped and then
 * quoted through EscapeUtils unless marked raw, while numbers and the ? placeholder are stored as
 * written. For IS and IS NOT tests the value stays null. toString renders the pair in parentheses.
 */
package rs.sol.zaldato.server.javaimpl.sql;

import java.util.Collection;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;

public class ColValPair {
	public static final String EQUALS = "=";
	public static final String GREATER_THAN = ">=";
	public static final String IS_NOT = " is not ";
	public static final String IS = " is ";
	private Column col;
	private String value;
	/**
	 * Defaults to "=", so any constructor that takes no relation produces an equality pair.
	 */
	private String relationLiteral = EQUALS;

	public String toString() {
		// No spaces are added around the operator, and a null value prints as the text null. For
		// isNull on a column named age this gives (age is null).
		return new StringBuilder().append("(").append(col.getName()).append(relationLiteral).append(value).append(")")
				.toString();
	}

	public ColValPair() {
		super();
	}

	public ColValPair(Column col, long value) {
		this.col = col;
		setValue(value);
	}

	public ColValPair(Column col, long value, String relationLiteral) {
		this.col = col;
		setValue(value);
		this.relationLiteral = relationLiteral;
	}

	public static ColValPair param(Column field) {
		// The unquoted ? is the JDBC placeholder for a prepared-statement parameter.
		return new ColValPair(field, "?", false, false); // it is neither escaped nor quoted
	}

	public static ColValPair param(Column column, String relation) {
		ColValPair param = param(column);
		param.setRelationLiteral(relation);
		return param;
	}

	public static ColValPair[] params(Column... fields) {
		// A null input yields null rather than an empty array, while an empty input yields an
		// empty array.
		ColValPair[] pairs = null;
		if (fields != null) {
			pairs = new ColValPair[fields.length];
			for (int i = 0; i < fields.length; i++) {
				pairs[i] = param(fields[i]);
			}
		}
		return pairs;
	}

	public static ColValPair[] params(Collection<Column> fields) {
		ColValPair[] pairs = null;
		if (fields != null) {
			pairs = new ColValPair[fields.size()];
			int i = 0;
			for (Column column : fields) {
				pairs[i++] = param(column);
			}
		}
		return pairs;
	}

	public static ColValPair isNull(Column column) {
		return new ColValPair(column, null, IS);
	}

	public static ColValPair isNotNull(Column column) {
		return new ColValPair(column, null, IS_NOT);
	}

	public ColValPair(Column col, String value, boolean escape, boolean quote) {
		this.col = col;
		setValue(value, escape, quote);
	}

	public ColValPair(Column col, String value) {
		this.col = col;
		setValue(value);
	}

	/**
	 * When raw is true the value is stored untouched; when it is false the value is both escaped
	 * and quoted.
	 */
	public ColValPair(Column col, String value, boolean raw) {
		this.col = col;
		setValue(value, !raw, !raw);
	}

	public ColValPair(Column col, String value, String relationLiteral) {
		this.col = col;
		// Null is stored as is, skipping escaping and quoting, so isNull and isNotNull keep a null
		// value.
		if (value != null) {
			setValue(value);
		} else {
			this.value = null;
		}
		this.relationLiteral = relationLiteral;
	}

	public Column getCol() {
		return col;
	}

	public void setCol(Column col) {
		this.col = col;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		setValue(value, true, true);
	}

	public void setValue(String value, boolean escape, boolean quote) {
		// Escaping runs before quoting, so it sees only the caller's text and not what quoteSQL
		// adds.
		if (escape) {
			value = EscapeUtils.escapeSQL(value);
		}
		if (quote) {
			value = EscapeUtils.quoteSQL(value);
		}
		this.value = value;
	}
	
	public void setValue(long value) {
		setValue(Long.toString(value), false, false); // it is a number, no need to escape and quote
	}

	public String getRelationLiteral() {
		return relationLiteral;
	}

	public void setRelationLiteral(String relationLiteral) {
		this.relationLiteral = relationLiteral;
	}

}
