package rs.sol.zaldato.client.common.requests;

import java.io.Serializable;
import java.util.Set;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.ComponentController;

/**
 * A request sent to the server in a batch, handled by the object it names. Its options apply to
 * subclasses that carry none of their own. Equality is identity, since the server keys responses
 * by the request object.
 */
@ZaldatoRequestOptions
public abstract class Request implements Serializable {

	/**
	 * Fixed so serialized requests stay readable across changes to the class.
	 */
	private static final long serialVersionUID = -1476434627011385716L;

	/**
	 * The component (or other object) that handles the request on the server.
	 */
	public ClassInstanceDescr object;

	/**
	 * The client controller that issued the request; never sent.
	 */
	public transient ComponentController issuedBy;

	/**
	 * The earlier request whose response this one reuses, set on the client only.
	 */
	public Request original;

	/**
	 * Whether the response of an equal earlier request may be reused for this one.
	 */
	public boolean reusePossibility() {
		// Off by default; subclasses that allow reuse override both this method and
		// isResponseReusableBy.
		return false;
	}

	/**
	 * Whether this request may take the response of original.
	 */
	public boolean isResponseReusableBy(Request original) {
		// Refuses by default, so a subclass has to opt in explicitly to have its response reused.
		return false;
	}

	/**
	 * Whether the request changes objects (and is logged as an edit).
	 */
	public boolean edit() {
		// A request that does not override this counts as a read.
		return false;
	}

	/**
	 * Adds to deletedObjects the descriptors of this request that name the object objectId, which
	 * was not found; by default there are none.
	 */
	public void handleObjectNotFoundException(Set<Descr> deletedObjects, long objectId) {
	}

}
