/*
 * Notification that sets a slot's whole contents to the infos list; the constructor always flags
 * it for a slot.
 */
package rs.sol.zaldato.client.common.notifications;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.element.ElementInfo;

public class SetNotification extends Notification {
	
	private static final long serialVersionUID = -3048012261445595358L;
	
	public SetNotification() {
		forSlot = true;
	}
	
	/**
	 * Starts as an empty list, so toString prints only the header and descriptor until infos are
	 * added.
	 */
	public List<ElementInfo> infos = new ArrayList<ElementInfo>();
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SET\n");
		sb.append("\tdescr: ").append(descr).append("\n");
		for (ElementInfo i : infos) {
			sb.append("\tinfo: ").append(Info.tabify(i)).append("\n");
		}
		return sb.toString();
	}

}
