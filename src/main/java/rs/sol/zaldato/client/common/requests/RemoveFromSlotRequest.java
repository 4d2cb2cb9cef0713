/*
 * Carries the removal of one value from a slot and counts as an edit. When an object is missing,
 * it reports both the slot's owner and the removed value if either carries that id.
 */
package rs.sol.zaldato.client.common.requests;

import com.google.gwt.user.client.rpc.GwtTransient;

import java.io.Serializable;
import java.util.Set;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.rpc.EditSlot;

/**
 * Removes value from slot of object; editSlot is not sent by GWT serialization, so it is null after
 * a round trip.
 */
public class RemoveFromSlotRequest extends SlotRequest {

	private static final long serialVersionUID = -8950870335541937318L;

	public RemoveFromSlotRequest() {}

	public RemoveFromSlotRequest(ClassInstanceDescr descr, Descr slot, Serializable value, EditSlot editSlot) {
		object = descr;
		this.slot = slot;
		this.value = value;
		this.editSlot = editSlot;
	}

	@GwtTransient
	public EditSlot editSlot;

	public Serializable value;

	@Override
	public void handleObjectNotFoundException(Set<Descr> deletedObjects, long objectId) {
		// The base records the slot owner first. The check below may add the same descriptor again
		// when the value is the owner, which the set keeps only once.
		super.handleObjectNotFoundException(deletedObjects, objectId);
		if (value instanceof ClassInstanceDescr) {
			ClassInstanceDescr valueInstance = (ClassInstanceDescr) value;
			if (objectId == valueInstance.id) {
				deletedObjects.add(valueInstance);
			}
		}
	}

	@Override
	public boolean edit() {
		return true;
	}

}
