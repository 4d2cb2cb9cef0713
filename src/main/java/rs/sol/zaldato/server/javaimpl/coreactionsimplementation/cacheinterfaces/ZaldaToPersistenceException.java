/*
 * Core-action failure for persistence errors, built from a message, a cause, or both.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class ZaldaToPersistenceException extends CoreActionExecutionFailedException {

	/**
	 * The message and cause go to the superclass in the same order.
	 */
	public ZaldaToPersistenceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ZaldaToPersistenceException(String message) {
		super(message);
	}

	public ZaldaToPersistenceException(Throwable cause) {
		super(cause);
	}

}
