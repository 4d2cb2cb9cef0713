/*
 * Failure type for core actions, extending ZaldaToException; its three constructors pass a
 * message, a cause, or both straight to the superclass.
 */
package rs.sol.zaldato.server.uml.coreactions;

import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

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
