/*
 * Asks a transformer component for what it makes of one element. It reports that element as
 * deleted when the server finds its id missing.
 */
package rs.sol.zaldato.client.common.requests;

import java.util.Set;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;

/**
 * Asks a transformer component for the element it makes of el.
 */
public class TransformRequest extends ComponentRequest {

	private static final long serialVersionUID = -4761813850096759439L;

	public TransformRequest() {}

	public TransformRequest(ClassInstanceDescr descr, Descr el) {
		this.object = descr;
		this.el = el;
	}

	public Descr el;

	@Override
	public void handleObjectNotFoundException(Set<Descr> deletedObjects, long objectId) {
		// Only an element that is a ClassInstanceDescr carries an id; a data type value or a null
		// el never matches.
		if (el instanceof ClassInstanceDescr && objectId == ((ClassInstanceDescr) el).id) {
			deletedObjects.add(el);
		}
	}

}
