package rs.sol.zaldato.client.common.requests;

import java.util.Set;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.ComponentController;

/**
 * Reads the subnodes of an element through a component; its response may be reused by a matching
 * earlier request.
 */
public class ReadSubnodesRequest extends ComponentRequest {

	private static final long serialVersionUID = 5349106512839874203L;

	public ReadSubnodesRequest() {}

	public ReadSubnodesRequest(ClassInstanceDescr descr, Descr el) {
		this.object = descr;
		this.el = el;
	}

	public Descr el;

	@Override
	public void handleObjectNotFoundException(Set<Descr> deletedObjects, long objectId) {
		// Only an element that is itself the missing instance is recorded; object is not checked
		// here.
		if (el instanceof ClassInstanceDescr && objectId == ((ClassInstanceDescr) el).id) {
			deletedObjects.add(el);
		}
	}

	// Reusable only for a live issuer with the same context reading the subnodes of the same element.
	@Override
	public boolean isResponseReusableBy(Request original) {
		if (!(original instanceof ReadSubnodesRequest)) {
			return false;
		}

		ReadSubnodesRequest originalReadSubnodesRequest = (ReadSubnodesRequest) original;
		ComponentController issuerOfTheOriginal = originalReadSubnodesRequest.issuedBy;
		// A destroyed issuer's request is not taken as a source of reuse.
		if (issuerOfTheOriginal.isDestroyed()) {
			return false;
		}

		// issuedBy is transient, so the context comparison works only on the client, where both
		// issuers are set.
		if (sameContext(this.issuedBy.getContextDescriptor(), issuerOfTheOriginal.getContextDescriptor())
				&& this.el.equals(originalReadSubnodesRequest.el)) {
			return true;
		}

		return false;
	}

	// Components outside any context share the absent one.
	private static boolean sameContext(Descr context, Descr otherContext) {
		// Two components with no context count as the same context.
		return context == null ? otherContext == null : context.equals(otherContext);
	}

	@Override
	public boolean reusePossibility() {
		return true;
	}

}
