/*
 * Component request for the visible tabs of the el descriptor, with the fromScretch flag passed
 * through as given.
 */
package rs.sol.zaldato.client.common.requests;

import java.util.Set;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;

public class GetVisibleTabsRequest extends ComponentRequest {

	private static final long serialVersionUID = 7352561008311137498L;
	
	public GetVisibleTabsRequest() {}
	
	public GetVisibleTabsRequest(ClassInstanceDescr descr, Descr el, boolean fromScretch) {
		this.object = descr;
		this.el = el;
		this.fromScretch = fromScretch;
	}

	public Descr el;

	public boolean fromScretch;

	/**
	 * Adds el to deletedObjects only when it is a ClassInstanceDescr whose id equals objectId; no
	 * other field is checked.
	 */
	@Override
	public void handleObjectNotFoundException(Set<Descr> deletedObjects, long objectId) {
		if (el instanceof ClassInstanceDescr && objectId == ((ClassInstanceDescr) el).id) {
			deletedObjects.add(el);
		}
	}

}
