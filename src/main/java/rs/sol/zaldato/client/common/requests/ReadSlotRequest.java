package rs.sol.zaldato.client.common.requests;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.ComponentController;

/**
 * Reads the values of a slot, as descriptors or (readAsInfo) as element infos; its response may be
 * reused by a matching earlier request.
 */
public class ReadSlotRequest extends SlotRequest {

	private static final long serialVersionUID = -6245873470962386021L;

	public ReadSlotRequest() {}

	public ReadSlotRequest(ClassInstanceDescr descr, Descr slot, boolean readAsInfo) {
		this.object = descr;
		this.slot = slot;
		this.readAsInfo = readAsInfo;
	}

	/**
	 * Part of the reuse match, so a descriptor response is never handed to an info read or the
	 * reverse.
	 */
	public boolean readAsInfo;

	// Reusable only for a live issuer with the same context reading the same slot the same way.
	@Override
	public boolean isResponseReusableBy(Request original) {
		if (!(original instanceof ReadSlotRequest)) {
			return false;
		}

		ReadSlotRequest originalReadSlotRequest = (ReadSlotRequest) original;
		// issuedBy is transient, so this check works only on the client, where both requests have
		// an issuer set.
		ComponentController issuerOfTheOriginal = originalReadSlotRequest.issuedBy;
		// A destroyed issuer's request is not taken as a source of reuse.
		if (issuerOfTheOriginal.isDestroyed()) {
			return false;
		}

		// slot.equals decides, so two SlotDescr match by owner and property code.
		if (this.readAsInfo == originalReadSlotRequest.readAsInfo
				&& sameContext(this.issuedBy.getContextDescriptor(), issuerOfTheOriginal.getContextDescriptor())
				&& this.slot.equals(originalReadSlotRequest.slot)) {
			return true;
		}

		return false;
	}

	// Components outside any context share the absent one.
	private static boolean sameContext(Descr context, Descr otherContext) {
		return context == null ? otherContext == null : context.equals(otherContext);
	}

	@Override
	public boolean reusePossibility() {
		return true;
	}

}
