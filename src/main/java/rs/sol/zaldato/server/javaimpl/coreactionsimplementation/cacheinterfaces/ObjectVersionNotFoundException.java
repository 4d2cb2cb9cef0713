/*
 * Version-not-found exception for a cached object, keeping the object whose version was missing.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;

public class ObjectVersionNotFoundException extends VersionNotFoundException {

	CachedObject failedObject = null;

	/**
	 * The message-only form leaves failedObject null, so getFailedObject returns null.
	 */
	public ObjectVersionNotFoundException(String message) {
		super(message);
	}

	public ObjectVersionNotFoundException(CachedObject failedObject) {
		super("Version is null for object: [" + failedObject + "]");
		this.failedObject = failedObject;
	}

	public CachedObject getFailedObject() {
		return failedObject;
	}

}
