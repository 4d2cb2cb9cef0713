/*
 * Oracle SQL dialect: booleans as the literals 1 and 0, Unicode text types chosen by data length,
 * an empty statement delimiter and a 30-character identifier limit.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.oracle;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.sql.StandardSQLDialect;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

public class OracleSQLDialect extends StandardSQLDialect {
	
	public IdentifierWriter createIdentifierWriter() {
		return new OracleIdentifierWriter();
    }

	public String getStatementDelimiter() { return ""; }
	
	public static final String ZERO = "0", ONE = "1";
	
	public boolean getBooleanValue(String v) {
		// Input is trimmed before comparing, so " 1 " reads as true. Any other text, including
		// blank, throws ZaldaToException, and a null v fails on trim.
		if (ONE.equalsIgnoreCase(v.trim())) return true;
		if (ZERO.equalsIgnoreCase(v.trim())) return false;
		throw new ZaldaToException("Unrecognized boolean value: [" + v + "]!");
	}

	public String createBooleanLiteral(boolean b) {
		return b ? ONE : ZERO;
	}
	
	public String getRelevantTextTypeForDataLength(int maxStringDataLengthAtACrack) {
		// Lengths 1 to 1999 give NVARCHAR2(n); zero, negative values and 2000 or more give NCLOB.
		return maxStringDataLengthAtACrack > 0 && maxStringDataLengthAtACrack < 2000 ?
			"NVARCHAR2(" + maxStringDataLengthAtACrack + ")" : "NCLOB";
	}
	
	/**
	 * The column width equals the number passed in.
	 */
	public String getEnumerationValueType(int nbrOfLiterals) { return "NVARCHAR2(" + nbrOfLiterals + ")"; }
	
	public int getMaxIdentifierLength() 
	{ return OracleO2RMappingFactory.MAX_IDENTIFIER_LENGTH; }
}
