/*
 * Signals that no class was found for an object ID, which is kept only in the message.
 */
package rs.sol.zaldato.server.cache;

import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class UMLClassNotFound extends CacheException {
	
	public UMLClassNotFound(IObjectID id) {
		super(
				new StringBuilder(
						"Could not find the class for the object with ID=")
						.append(id).toString());
	}

}
