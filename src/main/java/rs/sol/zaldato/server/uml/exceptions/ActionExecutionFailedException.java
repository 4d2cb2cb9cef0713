/*
 * Abstract base for failures of action execution; as a ZaldaToException it is a RuntimeException
 * and so unchecked, and each constructor only forwards its arguments to the parent constructor.
 */
package rs.sol.zaldato.server.uml.exceptions;

/**
 * An exception that is thrown when an action execution fails.
 * 
 */
public abstract class ActionExecutionFailedException extends ZaldaToException {

	private static final long serialVersionUID = 1L;

	public ActionExecutionFailedException() {
		super();
	}

	public ActionExecutionFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public ActionExecutionFailedException(String description) {
		super(description);
	}

	public ActionExecutionFailedException(Throwable cause) {
		super(cause);
	}

}
