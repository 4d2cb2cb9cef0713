package rs.sol.zaldato.server.javaimpl.oql;

import rs.sol.zaldato.server.uml.queries.QueriesException;

/**
 * Exception class to represent compilation problems. When such exception is thrown compilation of translation is stopped and query is not computed.
 * 
 */
public class OQLException extends QueriesException {

	/**
	 * Deprecated because it carries no message or cause, which leaves nothing to report.
	 */
	@Deprecated
	public OQLException() {
		super();
	}

	public OQLException(String message, Throwable cause) {
		super(message, cause);
	}

	public OQLException(Throwable cause) {
		super(cause);
	}

	public OQLException(String message) {
		super(message);
	}

}
