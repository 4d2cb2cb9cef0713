package rs.sol.zaldato.server.uml.notifications;

/**
 * Base notification carrying only an immutable sequence number, so receivers can order
 * notifications.
 */
public class ZaldaToKernelNotification {

	public ZaldaToKernelNotification(long notificationSequenceId) {
		this.notificationSequenceId = notificationSequenceId;
	}

	/**
	 * An integer assigned to each notification, which represents its sequence
	 * number.
	 */
	private long notificationSequenceId;

	public long getNotificationSequenceId() {
		return notificationSequenceId;
	}
}
