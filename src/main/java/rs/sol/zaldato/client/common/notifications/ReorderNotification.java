/*
 * Notification for a reorder inside a slot, carrying two positions, index1 and index2, which
 * toString prints unchanged; the constructor always flags it for a slot.
 */
package rs.sol.zaldato.client.common.notifications;

public class ReorderNotification extends Notification {

	private static final long serialVersionUID = -4727390651276889650L;
	
	public ReorderNotification() {
		forSlot = true;
	}
	
	public int index1;
	
	public int index2;

	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("REORDER\n");
		sb.append("\tdescr: ").append(descr).append("\n");
		sb.append("\tindex 1: ").append(index1).append("\n");
		sb.append("\tindex 2: ").append(index2).append("\n");
		return sb.toString();
	}
	
}
