/*
 * Represents one column condition for SQL text: a column, an already rendered value string, and a
 * relational operator that defaults to "=". toString renders the condition as "(name operator
 * value)". String values are escaped and then quoted by default, long values are written as plain
 * digits, and parameter pairs use an unescaped "?".
 */
package rs.sol.zaldato.server.javaimpl.db;

import java.util.Collection;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;

public class ColValPair {

	@Override
	public String toString() {
		// With an operator of ">=" and a long value of 5, a column named age renders as
		// "(age>=5)". A null value is appended as the text "null", so isNull renders "(age is
		// null)".
		return new StringBuilder("(").append(col.getName()).append(relationLiteral).append(value).append(")").toString();
	}
	public static final String EQUALS = "=";
	public static final String GREATER_THAN = ">=";
	/**
	 * The spaces around "is" and "is not" are part of the literal, since toString adds no
	 * separators.
	 */
	public static final String IS_NOT = " is not ";
	public static final String IS = " is ";
	private Column col;
	private String value;
	private String relationLiteral = EQUALS;
	
	
	
	public ColValPair() {}

	public ColValPair(Column col, long value) {
		this.col = col;
		setValue(value);
	}

	
	public ColValPair(Column col, long value, String relationLiteral) {
		this.col = col;
		setValue(value);
		this.relationLiteral = relationLiteral;
	}
	
	
	
	/**
	 * The "?" is neither escaped nor quoted, so it stays a bare bind marker in the rendered text.
	 */
	public static ColValPair param(Column col) {
		return new ColValPair(col, "?", false, false);
	}
	
	public static ColValPair param(Column col, String relOperator) {
		ColValPair param = param(col);
		param.setRelationLiteral(relOperator);
		return param;
	}
	
	public static ColValPair[] params(Column... cols) {
		// A null input returns null rather than an empty array; the collection overload does the
		// same.
		if (cols == null) return null;
		ColValPair[] cvps = new ColValPair[cols.length];
		for (int i =0; i < cols.length ; i++) {
			cvps[i] = param(cols[i]);
		}
		return cvps;
	}
	
	public static ColValPair[] params(Collection<Column> cols) {
		if (cols == null) return null;
		ColValPair[] cvps = new ColValPair[cols.size()];
		int i=0;
		for (Column col:cols) {
			cvps[i++] = param(col);
		}
		return cvps;
	}
	
	public static ColValPair isNull(Column col) {
		return new ColValPair(col, null, IS);
	}

	public static ColValPair isNotNull(Column col) {
		return new ColValPair(col, null, IS_NOT);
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
	 * A primary key column skips both escaping and quoting; any other column gets both.
	 */
	public ColValPair(Column col, String value, boolean isPrimaryKeyColumn) {
		this.col = col;
		setValue(value, !isPrimaryKeyColumn, !isPrimaryKeyColumn);
	}
	
	public ColValPair(Column col, String value, String relationLiteral) {
		this.col = col;
		// A null value is stored directly, so the escaping and quoting in setValue never see it.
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

	/**
	 * Escaping runs before quoting, so the quote characters added around the value are not
	 * themselves escaped.
	 */
	public void setValue(String value, boolean escape, boolean quote) {
		if (escape)
			value = EscapeUtils.escapeSQL(value);
		if (quote)
			value = EscapeUtils.quoteSQL(value);
		this.value = value;
	}

	/**
	 * A long is written with Long.toString and no escaping or quoting, so 42 is stored as 42 with
	 * no quotes.
	 */
	public void setValue(long value) {
		setValue(Long.toString(value), false, false);
	}

	public String getRelationLiteral() {
		return relationLiteral;
	}

	public void setRelationLiteral(String relationLiteral) {
		this.relationLiteral = relationLiteral;
	}

}
