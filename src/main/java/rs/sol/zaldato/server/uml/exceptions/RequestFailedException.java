package rs.sol.zaldato.server.uml.exceptions;

/**
 * Unchecked, like every ZaldaToException, although many methods still list it in their throws
 * clauses.
 */
public class RequestFailedException extends ZaldaToException {
	private static final long serialVersionUID = 1L;

	public RequestFailedException() {
		super();
	}

	public RequestFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public RequestFailedException(String message) {
		super(message);
	}

	public RequestFailedException(Throwable cause) {
		super(cause);
	}
}
