/*
 * Serializable base of the notification types: holds the affected item's descr, a sequence id set
 * through its setter, and a forSlot flag that subclasses set in their constructors.
 */
package rs.sol.zaldato.client.common.notifications;

import java.io.Serializable;

import rs.sol.zaldato.client.common.descr.Descr;

public class Notification implements Serializable {
	
	private static final long serialVersionUID = 4783818012781861633L;

	private long notificationSequenceId;

	protected boolean forSlot = false;
	
	public long getNotificationSequenceId() {
		return notificationSequenceId;
	}
	
	public void setNotificationSequenceId(long notificationSequenceId) {
		this.notificationSequenceId = notificationSequenceId;
	}
	
	public boolean isForSlot() {
		return forSlot;
	}

	public Descr descr;

	/**
	 * Defaults to false; ReadSlotNotification overrides it to return its own flag.
	 */
	public boolean isEmpty() {
		return false;
	}

}
