/*
 * Notification for replacing one slot element, with index as the position and info as the new
 * element. Unlike AddNotification, toString always prints the index, even when it is -1.
 */
package rs.sol.zaldato.client.common.notifications;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.element.ElementInfo;

public class ReplaceNotification extends Notification {
	
	private static final long serialVersionUID = 5529827949112486009L;

	public ReplaceNotification() {
		forSlot = true;
	}
	
	public int index;
	
	public ElementInfo info;
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE\n");
		sb.append("\tdescr: ").append(descr).append("\n");
		sb.append("\tindex: ").append(index).append("\n");
		sb.append("\tinfo: ").append(Info.tabify(info)).append("\n");
		return sb.toString();
	}
	
}
