/*
 * Collects kernel notifications in a public list, appending each in call order without checking
 * sequence numbers or duplicates.
 */
package rs.sol.zaldato.server.uml.notifications;

import java.util.ArrayList;
import java.util.List;

public class KernelNotificationLog {

	public void addNotification(ZaldaToKernelNotification not) {
		notifications.add(not);
	}

	public List<ZaldaToKernelNotification> notifications = new ArrayList<ZaldaToKernelNotification>();

}
