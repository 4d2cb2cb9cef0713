/*
 * Notification for a clear, whose only content is the inherited descriptor; its constructor always
 * flags it as for a slot.
 */
package rs.sol.zaldato.client.common.notifications;

public class ClearNotification extends Notification {

	private static final long serialVersionUID = -5259190862517908457L;
	
	public ClearNotification() {
		forSlot = true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CLEAR\n");
		sb.append("\tdescr: ").append(descr).append("\n");
		return sb.toString();
	}

}
