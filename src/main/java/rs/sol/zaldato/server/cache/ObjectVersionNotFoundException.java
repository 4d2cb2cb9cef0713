/*
 * Reports a missing version, either with a plain message or for a cached object whose version is
 * null, which is then kept for callers.
 */
package rs.sol.zaldato.server.cache;

public class ObjectVersionNotFoundException extends VersionNotFoundException {
	/**
	 * Stays null when built from a message alone.
	 */
	CachedObject failedObject = null;
	
	public ObjectVersionNotFoundException(String msg){
		super(msg);
	}
	
	public ObjectVersionNotFoundException(CachedObject object){
		super(new StringBuilder("Version is null for object: [").append(
				object).append("]").toString());
		failedObject = object;
	}

	public CachedObject getFailedObject() {
		return failedObject;
	}
}
