package rs.sol.zaldato.client.common.requests;

import java.util.Set;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;

/**
 * Base for requests on one slot.
 */
public abstract class SlotRequest extends Request {

	private static final long serialVersionUID = -3718939632540315838L;

	public Descr slot;

	/**
	 * Records the owner of the slot as deleted when it is an instance whose id matches.
	 */
	@Override
	public void handleObjectNotFoundException(Set<Descr> deletedObjects, long objectId) {
		// A slot given by any other kind of Descr has no owner here, so nothing is recorded.
		if (slot instanceof SlotDescr) {
			Descr instance = ((SlotDescr) slot).instance;
			// Only an instance owner can match by id; a data type owner never does.
			if (instance instanceof ClassInstanceDescr && objectId == ((ClassInstanceDescr) instance).id) {
				deletedObjects.add(instance);
			}
		}
	}

}
