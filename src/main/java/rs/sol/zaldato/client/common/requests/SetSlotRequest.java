package rs.sol.zaldato.client.common.requests;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;

/**
 * Replaces the values of a slot with value; counts as an edit.
 */
public class SetSlotRequest extends SlotRequest {

	private static final long serialVersionUID = -417846640990946313L;

	public SetSlotRequest() {}

	public SetSlotRequest(ClassInstanceDescr descr, Descr slot, List<Serializable> value) {
		object = descr;
		this.slot = slot;
		this.value = value;
	}

	public List<Serializable> value;

	/**
	 * Beyond the base handling, also records each value that is an instance whose id matches.
	 */
	@Override
	public void handleObjectNotFoundException(Set<Descr> deletedObjects, long objectId) {
		super.handleObjectNotFoundException(deletedObjects, objectId);
		// A null list, as left by the no-argument constructor, records nothing beyond the slot
		// owner.
		if (value != null) {
			for (Serializable v : value) {
				if (v instanceof ClassInstanceDescr && objectId == ((ClassInstanceDescr) v).id) {
					// Every matching value is added; descriptors that are equal collapse into one
					// entry in the set.
					deletedObjects.add((Descr) v);
				}
			}
		}
	}

	@Override
	public boolean edit() {
		return true;
	}

}
