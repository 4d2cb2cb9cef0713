/*
 * Core-action failure for concurrency conflicts, built from a cause, a message, or both.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class ConcurrencyConflictException extends CoreActionExecutionFailedException {

	/**
	 * The cause comes first here, yet it is passed second to the superclass constructor.
	 */
	public ConcurrencyConflictException(Throwable cause, String message) {
		super(message, cause);
	}

	public ConcurrencyConflictException(Throwable cause) {
		super(cause);
	}

	public ConcurrencyConflictException(String message) {
		super(message);
	}

}
