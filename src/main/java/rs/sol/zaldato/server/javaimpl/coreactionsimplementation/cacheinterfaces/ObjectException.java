/*
 * Cache exception that can carry the ID of the object concerned.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ObjectException extends CacheException {

	private IObjectID objectId;

	public IObjectID getObjectId() {
		return objectId;
	}

	public ObjectException(IObjectID objId, String message) {
		super(message);
		this.objectId = objId;

	}

	/**
	 * The message-only form leaves objectId null, so getObjectId returns null.
	 */
	public ObjectException(String message) {
		super(message);
	}

}
