package rs.sol.zaldato.server.cache;

/**
 * Base type for cache lookups that fail because a version is absent.
 */
public class VersionNotFoundException extends CacheException {

	public VersionNotFoundException(String msg){
		super(msg);
	}

}
