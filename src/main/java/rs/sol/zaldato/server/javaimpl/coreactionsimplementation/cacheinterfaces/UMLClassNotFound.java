/*
 * Cache exception for an object whose class cannot be found, naming its ID.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class UMLClassNotFound extends CacheException {

	public UMLClassNotFound(IObjectID obId) {
		super("Could not find the class for the object with ID=" + obId);
	}

}
