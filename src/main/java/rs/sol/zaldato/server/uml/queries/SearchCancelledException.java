/*
 * Unchecked exception for a cancelled search; its four constructors only pass their message and
 * cause to RuntimeException.
 */
package rs.sol.zaldato.server.uml.queries;

public class SearchCancelledException extends RuntimeException {

	private static final long serialVersionUID = 309343807693380107L;

	public SearchCancelledException() {
		super();
	}

	public SearchCancelledException(String message, Throwable cause) {
		super(message, cause);
	}

	public SearchCancelledException(String message) {
		super(message);
	}

	public SearchCancelledException(Throwable cause) {
		super(cause);
	}
}
