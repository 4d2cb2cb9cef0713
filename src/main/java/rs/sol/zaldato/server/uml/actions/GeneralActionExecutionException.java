package rs.sol.zaldato.server.uml.actions;

import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;

/**
 * This exception is thrown when an action should be stopped and explanation of
 * error is provided.
 */
public class GeneralActionExecutionException extends ActionExecutionFailedException {

	/**
	 * Lets an action stop with an explanatory message and, optionally, an underlying cause.
	 */
	private static final long serialVersionUID = 1L;

	public GeneralActionExecutionException() {
		super();
	}

	public GeneralActionExecutionException(Throwable cause) {
		super(cause);
	}

	public GeneralActionExecutionException(String message, Throwable cause) {
		super(message, cause);
	}

	public GeneralActionExecutionException(String message) {
		super(message);
	}
}
