/*
 * Component request for the dynamic contents of the el descriptor; the annotation marks it as not
 * isolated and not committing.
 */
package rs.sol.zaldato.client.common.requests;

import java.util.Set;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;

@ZaldatoRequestOptions(isolated = false, commit = false)
public class GetDynamicContentsRequest extends ComponentRequest {

	private static final long serialVersionUID = -5932606092735753585L;
	
	public GetDynamicContentsRequest() {}
	
	public GetDynamicContentsRequest(ClassInstanceDescr descr, Descr el) {
		this.object = descr;
		this.el = el;
	}

	public Descr el;

	/**
	 * Reports el as deleted only when it is an instance descriptor whose id equals objectId; other
	 * descriptor kinds are ignored.
	 */
	@Override
	public void handleObjectNotFoundException(Set<Descr> deletedObjects, long objectId) {
		if (el instanceof ClassInstanceDescr && objectId == ((ClassInstanceDescr) el).id) {
			deletedObjects.add(el);
		}
	}
}
