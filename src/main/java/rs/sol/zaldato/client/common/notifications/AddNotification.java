/*
 * Serializable notification for an add, carrying the element info and an index; toString leaves
 * the index line out when index is -1, so -1 marks an add with no position.
 */
package rs.sol.zaldato.client.common.notifications;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.element.ElementInfo;

public class AddNotification extends Notification {

	private static final long serialVersionUID = -3132264698671332100L;
	
	public AddNotification() {}
	
	/**
	 * Only this constructor sets forSlot; the no-arg one leaves the inherited default of false.
	 */
	public AddNotification(boolean forSlot) {
		this.forSlot = forSlot;
	}
	
	public int index;
	
	public ElementInfo info;
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ADD\n");
		sb.append("\tdescr: ").append(descr).append("\n");
		if (index != -1) sb.append("\tindex: ").append(index).append("\n");
		sb.append("\tinfo: ").append(Info.tabify(info)).append("\n");
		return sb.toString();
	}

}
