/*
 * Signals a cache lookup that found no object for an ID, keeping that ID for callers and naming
 * the class in the message when one is known.
 */
package rs.sol.zaldato.server.cache;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ObjectNotFoundException extends CacheException {
	IObjectID objectId;

	/**
	 * Used when the class is unknown, so the message shows class=N/A.
	 */
	public ObjectNotFoundException(IObjectID id) {
		super(new StringBuilder("Could not find an object: [ID=")
				.append(id).append(", class=N/A]").toString());
		objectId = id;
	}

	public ObjectNotFoundException(IObjectID id, IClass klass) {
		super(new StringBuilder("Could not find an object: [ID=").append(id)
				.append(", class=").append(klass).append("]").toString());
		objectId = id;
	}

	public IObjectID getObjectId() {
		return objectId;
	}

}
