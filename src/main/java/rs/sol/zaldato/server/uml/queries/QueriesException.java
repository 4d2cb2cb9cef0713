/*
 * Unchecked exception for query failures, so callers of the query API need not declare or catch
 * it.
 */
package rs.sol.zaldato.server.uml.queries;

public class QueriesException extends RuntimeException {

	public QueriesException() {
		super();
	}

	public QueriesException(String message, Throwable cause) {
		super(message, cause);
	}

	public QueriesException(String message) {
		super(message);
	}

	public QueriesException(Throwable cause) {
		super(cause);
	}

}
