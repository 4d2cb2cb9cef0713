/*
 * Component request reading a list of elements. It reuses an earlier response only when the
 * earlier issuer is alive, both issuers have equal context descriptors, and the two element lists
 * are equal.
 */
package rs.sol.zaldato.client.common.requests;

import java.util.List;
import java.util.Set;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.ComponentController;

public class ReadElementsRequest extends ComponentRequest {

	private static final long serialVersionUID = -2512356373536192042L;
	
	public ReadElementsRequest() {}

	public ReadElementsRequest(ClassInstanceDescr descr, List<Descr> elements) {
		this.object = descr;
		this.elements = elements;
	}

	public List<Descr> elements;

	@Override
	public void handleObjectNotFoundException(Set<Descr> deletedObjects, long objectId) {
		// Every list entry is checked, so several deleted elements can be reported at once;
		// elements must be non-null.
		for (Descr descr : elements) {
			if (descr instanceof ClassInstanceDescr && objectId == ((ClassInstanceDescr) descr).id) {
				deletedObjects.add(descr);
			}
		}
	}

	// Reusable only for a live issuer with the same context reading the same elements.
	@Override
	public boolean isResponseReusableBy(Request original) {
		if (!(original instanceof ReadElementsRequest)) {
			return false;
		}
	
		ReadElementsRequest originalReadElementsRequest = (ReadElementsRequest) original;
		ComponentController issuerOfTheOriginal = originalReadElementsRequest.issuedBy;
		// A destroyed issuer of the original rules out reuse before any comparison is made.
		if (issuerOfTheOriginal.isDestroyed()) {
			return false;
		}
		
		// List equality is ordered: requests for [a, b] and [b, a] compare unequal, so they are
		// not reused for each other.
		if (this.issuedBy.getContextDescriptor().equals(issuerOfTheOriginal.getContextDescriptor())
				&& this.elements.equals(originalReadElementsRequest.elements)) {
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
