/*
 * Version-not-found exception for a slot; the slot appears only in the message and is not stored.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;

public class SlotVersionNotFoundException extends VersionNotFoundException {

	public SlotVersionNotFoundException(CachedSlot failedSlot) {
		super("Could not find version for the slot: " + failedSlot);
	}

}
