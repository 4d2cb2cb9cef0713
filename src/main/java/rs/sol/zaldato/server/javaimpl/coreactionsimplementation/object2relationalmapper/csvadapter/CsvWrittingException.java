package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper.csvadapter;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ZaldaToPersistenceException;

/**
 * Persistence failure raised by the CSV writers; as a ZaldaToPersistenceException it reaches
 * callers through the same handling as other persistence errors.
 */
public class CsvWrittingException extends ZaldaToPersistenceException {

	public CsvWrittingException(String message, Throwable cause) {
		super(message, cause);
	}

	public CsvWrittingException(String message) {
		super(message);
	}

	public CsvWrittingException(Throwable cause) {
		super(cause);
	}

}
