/*
 * Cache exception for link failures, carrying only a message.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

public class LinkException extends CacheException {

	public LinkException(String message) {
		super(message);
	}

}
