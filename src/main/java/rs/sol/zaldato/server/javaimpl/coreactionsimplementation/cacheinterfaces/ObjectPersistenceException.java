/*
 * Core-action failure for object persistence problems, built from a message, a cause, or both.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class ObjectPersistenceException extends CoreActionExecutionFailedException {

	/**
	 * Fixed serialization version, the only one declared among these exceptions.
	 */
	private static final long serialVersionUID = 1L;

	public ObjectPersistenceException(String message) {
		super(message);
	}

	public ObjectPersistenceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ObjectPersistenceException(Throwable cause) {
		super(cause);
	}

}
