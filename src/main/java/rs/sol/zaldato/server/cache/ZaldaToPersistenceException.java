/*
 * Wraps persistence failures as core action execution failures, passing a message, a cause or both
 * to the parent constructor.
 */
package rs.sol.zaldato.server.cache;

import rs.sol.zaldato.server.uml.exceptions.CoreActionExecutionFailedException;

public class ZaldaToPersistenceException extends CoreActionExecutionFailedException {
	
	public ZaldaToPersistenceException(String msg, Throwable exc) {
		super(msg, exc);
	}

	public ZaldaToPersistenceException(String msg) {
		super(msg);
	}
	
	public ZaldaToPersistenceException(Throwable exc) {
		super(exc);
	}
}
