/*
 * Notification for a removal, carrying the owner descr, the removed element's descriptor and its
 * index; an index of -1 is left out of toString.
 */
package rs.sol.zaldato.client.common.notifications;

import rs.sol.zaldato.client.common.descr.Descr;

public class RemoveNotification extends Notification {

	private static final long serialVersionUID = -3159069000978929170L;
	
	public RemoveNotification() {}
	
	/**
	 * forSlot stays false unless this constructor passes true; the three-argument constructor
	 * never sets it.
	 */
	public RemoveNotification(boolean forSlot) {
		this.forSlot = forSlot;
	}
	
	public int index;
	
	public Descr removedDescr;
	
	public RemoveNotification(Descr descr, Descr removedDescr, int index) {
		this.descr = descr;
		this.removedDescr = removedDescr;
		this.index = index;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("REMOVE");
		sb.append("\tdescr: ").append(descr).append("\n");
		if (index != -1) sb.append("\tindex: ").append(index).append("\n");
		sb.append("\tremove descr: ").append(removedDescr).append("\n");
		return sb.toString();
	}
	
}
