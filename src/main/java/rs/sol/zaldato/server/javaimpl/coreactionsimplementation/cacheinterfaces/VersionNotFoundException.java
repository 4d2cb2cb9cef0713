/*
 * Cache exception that is the parent of the object and slot version-not-found exceptions.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

public class VersionNotFoundException extends CacheException {

	public VersionNotFoundException(String message) {
		super(message);
	}

}
