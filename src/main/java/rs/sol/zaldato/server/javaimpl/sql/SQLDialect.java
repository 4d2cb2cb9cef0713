/*
 * Declares the database-specific parts of SQL generation: literal formatting, statement delimiter,
 * boolean parsing, column type choice, IN-list and identifier length limits, and the identifier
 * writer.
 */
package rs.sol.zaldato.server.javaimpl.sql;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;

public interface SQLDialect {

	public String createDoubleLiteral(double val);
	
	public String createTextLiteral(String val);
	
	public String createIntLiteral(int val);
	
	public String createBooleanLiteral(boolean val);

	/**
	 * Return a database specific statement delimiter, e.g. ";" by default.
	 */
	public String getStatementDelimiter();
	
	public boolean getBooleanValue(String value);
	
	public String getRelevantTextTypeForDataLength(int dataLength);
	
	public String getEnumerationValueType(int biggestValueIndex);
	
	/**
	 * Upper bound on the number of elements in one IN list; StandardSQLDialect returns 983.
	 */
	public int getMaxCardinalityOfIN();

	public int getMaxIdentifierLength();

	public IdentifierWriter createIdentifierWriter();

}
