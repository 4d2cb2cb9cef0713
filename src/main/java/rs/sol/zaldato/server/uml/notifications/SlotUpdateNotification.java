package rs.sol.zaldato.server.uml.notifications;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * Notification that a slot has been updated.
 * 
 */
public class SlotUpdateNotification extends ZaldaToKernelNotification {

	/**
	 * Position and value fields start at zero and null until the creator fills them in.
	 */
	public SlotUpdateNotification(long notificationSequenceId) {
		super(notificationSequenceId);
	}

	/**
	 * Updated slot.
	 */
	public ISlot updatedSlot;

	/**
	 * Update kind.
	 */
	public SlotUpdateKind kind;

	/**
	 * In case of position-based updates - the first position.
	 */
	public long pos1;

	/**
	 * In case of position-based updates - the second position.
	 */
	public long pos2;

	/**
	 * The values belonging to the update.
	 */
	public List<IClassifierInstance> val;

	/**
	 * Creates an empty list on first access, so callers never see null here, though the field may
	 * still be null.
	 */
	public List<IClassifierInstance> getVal() {
		if (val == null) {
			val = new ArrayList<IClassifierInstance>();
		}
		return val;
	}

	/**
	 * Stores the list as given; passing null makes the next getVal create a fresh empty list.
	 */
	public void setVal(List<IClassifierInstance> val) {
		this.val = val;
	}
}
