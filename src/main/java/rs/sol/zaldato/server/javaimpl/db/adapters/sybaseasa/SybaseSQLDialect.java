package rs.sol.zaldato.server.javaimpl.db.adapters.sybaseasa;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.sql.StandardSQLDialect;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

/**
 * Specifics of SybaseASA dialect for "vanilla" idea
 * {@link StandardSQLDialect}
 */
public class SybaseSQLDialect extends StandardSQLDialect {

	@Override
	public String createBooleanLiteral(boolean val) {
		// Booleans are stored as the text "1" or "0", so getBooleanValue must accept exactly these
		// two strings.
		return val ? ONE_STR : ZERO_STR;
	}

	public static final String ZERO_STR = "0";
	public static final String ONE_STR = "1";

	@Override
	public boolean getBooleanValue(String val) {
		// Any other text, including null or "true", throws rather than defaulting to false.
		if (ONE_STR.equals(val)) {
			return true;
		}
		if (ZERO_STR.equals(val)) {
			return false;
		}
		throw new ZaldaToException("Unrecognized boolean value: " + val);
	}

	// Upper bound, in bytes, for the length of a VARCHAR column.
	public static final int SYBASE_ASA_MAX_LENGTH = 32767;

	@Override
	public String getRelevantTextTypeForDataLength(int dataLengthInChars) {
		// Reserves four bytes per character, e.g. 100 chars gives VARCHAR(400); anything over 8191
		// chars is capped at 32767 bytes, so long text loses its byte headroom.
		int dataLengthInBytes = 4 * dataLengthInChars; // Each character may take
																										// 4 bytes!!!
		/**
		 * In varchar one has to define data length in bytes <= SYBASE_ASA_MAX_LENGTH
		 */
		if (dataLengthInBytes > SYBASE_ASA_MAX_LENGTH) {
			dataLengthInBytes = SYBASE_ASA_MAX_LENGTH;
		}
		return new StringBuilder().append("VARCHAR(").append(dataLengthInBytes)
				.append(")").toString();
	}
	
	@Override
	public int getMaxIdentifierLength() {
		// Generated names longer than 64 characters are not accepted for this dialect.
		return 64;
	} 
	
	@Override
	public IdentifierWriter createIdentifierWriter() {
		return new SybaseIdentifierWriter(); // double quotes
	}
	
}
