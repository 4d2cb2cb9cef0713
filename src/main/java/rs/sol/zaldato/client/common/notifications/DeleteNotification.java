/*
 * Notification for the deletion of the object named by the inherited descr; toString prints only
 * that descriptor, not the flag below.
 */
package rs.sol.zaldato.client.common.notifications;

import rs.sol.zaldato.client.common.descr.Descr;

public class DeleteNotification extends Notification {

	private static final long serialVersionUID = 3063405683715636987L;
	
	/**
	 * Starts false and neither constructor changes it, so senders must set it directly.
	 */
	public boolean deletedInOtherSession = false;
	
	public DeleteNotification() {}
	
	public DeleteNotification(Descr descr) {
		this.descr = descr;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DELETE\n");
		sb.append("\tdescr: ").append(descr).append("\n");
		return sb.toString();
	}
	
}
