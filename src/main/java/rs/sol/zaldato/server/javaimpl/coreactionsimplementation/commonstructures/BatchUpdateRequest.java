/*
 * Groups cached objects keyed by object id into three public maps: all objects, deleted objects
 * and objects that were read. The maps start empty. acceptNewRequest returns true for every
 * request.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.util.HashMap;
import java.util.Map;

import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class BatchUpdateRequest extends UpdateRequest{
	private static final long serialVersionUID = 2715872103211497979L;

	@Override
	public boolean acceptNewRequest(UpdateRequest ur) {
		return true;
	}

	public Map<IObjectID,CachedObject> allObjects = new HashMap<IObjectID, CachedObject>();
	public Map<IObjectID,CachedObject> deletedObjects = new HashMap<IObjectID, CachedObject>();
	public Map<IObjectID,CachedObject> readObjects = new HashMap<IObjectID, CachedObject>();
}
