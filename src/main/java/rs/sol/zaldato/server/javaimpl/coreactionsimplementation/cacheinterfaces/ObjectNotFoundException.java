/*
 * Cache exception for a missing object, keeping its ID; it extends CacheException, not
 * ObjectException.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ObjectNotFoundException extends CacheException {

	IObjectID objectId;

	public ObjectNotFoundException(IObjectID objId) {
		// Without a class the message shows "class=N/A"; the other constructor prints the given
		// class.
		super("Could not find an object: " + "[ID=" + objId + ", class=N/A]");
		this.objectId = objId;
	}

	public ObjectNotFoundException(IObjectID objId, IClass clazz) {
		super("Could not find an object: " + "[ID=" + objId + ", class=" + clazz + "]");
		this.objectId = objId;
	}

	public IObjectID getObjectId() {
		return objectId;
	}

}
