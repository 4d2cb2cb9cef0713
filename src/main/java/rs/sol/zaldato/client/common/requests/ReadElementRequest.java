/*
 * Component request reading one element. A response to an earlier request of this type can be
 * reused when the earlier issuer is still alive and both issuers have equal context descriptors
 * and name an equal element.
 */
package rs.sol.zaldato.client.common.requests;

import java.util.Set;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.ComponentController;

public class ReadElementRequest extends ComponentRequest {

	private static final long serialVersionUID = 3197631101017036322L;
	
	public ReadElementRequest() {}
	
	public ReadElementRequest(ClassInstanceDescr descr, Descr element) {
		this.object = descr;
		this.element = element;
	}

	public Descr element;

	/**
	 * Reports element as deleted only when it is an instance descriptor whose id equals objectId.
	 */
	@Override
	public void handleObjectNotFoundException(Set<Descr> deletedObjects, long objectId) {
		if (element instanceof ClassInstanceDescr && objectId == ((ClassInstanceDescr) element).id) {
			deletedObjects.add(element);
		}
	}

	// Reusable only for a live issuer with the same context reading the same element.
	@Override
	public boolean isResponseReusableBy(Request original) {
		if (!(original instanceof ReadElementRequest)) {
			return false;
		}

		ReadElementRequest originalReadElementRequest = (ReadElementRequest) original;
		ComponentController issuerOfTheOriginal = originalReadElementRequest.issuedBy;
		// A destroyed issuer of the original rules out reuse before any comparison is made.
		if (issuerOfTheOriginal.isDestroyed()) {
			return false;
		}
		
		// issuedBy must be set on both requests, because both are dereferenced here.
		if (this.issuedBy.getContextDescriptor().equals(issuerOfTheOriginal.getContextDescriptor())
				&& this.element.equals(originalReadElementRequest.element)) {
			return true;
		}

		return false;
	}

	/**
	 * Always true, marking this type as a candidate for the reuse check above.
	 */
	@Override
	public boolean reusePossibility() {
		return true;
	}

}
