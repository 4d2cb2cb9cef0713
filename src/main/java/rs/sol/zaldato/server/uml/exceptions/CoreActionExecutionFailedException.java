package rs.sol.zaldato.server.uml.exceptions;

/**
 * Extends ZaldaToException directly, so it is not an ActionExecutionFailedException and handlers
 * for that type do not catch it.
 */
public class CoreActionExecutionFailedException extends ZaldaToException {

	public CoreActionExecutionFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public CoreActionExecutionFailedException(String message) {
		super(message);
	}

	public CoreActionExecutionFailedException(Throwable cause) {
		super(cause);
	}
}
