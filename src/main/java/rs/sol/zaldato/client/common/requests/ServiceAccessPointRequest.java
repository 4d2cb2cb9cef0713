package rs.sol.zaldato.client.common.requests;

import java.util.Set;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;

/**
 * Asks a service access point component for the values it gives for el (may be null).
 */
public class ServiceAccessPointRequest extends ComponentRequest {

	private static final long serialVersionUID = -7765434586029320821L;

	public ServiceAccessPointRequest() {}

	public ServiceAccessPointRequest(ClassInstanceDescr descr, Descr el) {
		this.object = descr;
		this.el = el;
	}

	public Descr el;

	/**
	 * Records el as deleted only when it is an instance with the matching id.
	 */
	@Override
	public void handleObjectNotFoundException(Set<Descr> deletedObjects, long objectId) {
		// el may be null; instanceof is then false and nothing is recorded. object is not checked
		// here.
		if (el instanceof ClassInstanceDescr && objectId == ((ClassInstanceDescr) el).id) {
			deletedObjects.add(el);
		}
	}

}
