package rs.sol.zaldato.server.uml.actions;

import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;

/**
 * This exception is thrown when an UML action verification does not return
 * {@code true}
 */
public class ActionPreconditionFailedException extends
		ActionExecutionFailedException {

	/**
	 * Thrown when an action's verification does not return true; the constructors only pass
	 * message and cause to the superclass.
	 */
	private static final long serialVersionUID = -3896906571171468960L;

	public ActionPreconditionFailedException() {
		super();
	}

	public ActionPreconditionFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public ActionPreconditionFailedException(String message) {
		super(message);
	}

	public ActionPreconditionFailedException(Throwable cause) {
		super(cause);
	}

}
