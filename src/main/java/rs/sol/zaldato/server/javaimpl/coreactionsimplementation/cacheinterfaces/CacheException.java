/*
 * Base of the cache exception hierarchy, a core-action failure carrying only a message.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class CacheException extends CoreActionExecutionFailedException{

	public CacheException(String message) {
		super(message);
	}

}
