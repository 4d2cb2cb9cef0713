/*
 * Object exception whose stored object ID and message both come from the single ID argument.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class DeletedObjectAccessException extends ObjectException {

	public DeletedObjectAccessException(IObjectID objId) {
		super(objId, "Illegal access to the deleted object [" + "ID=" + objId + "]");
	}

}
