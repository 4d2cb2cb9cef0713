/*
 * Serializable base for results that carry a notifications list and a dontProcessNotifications
 * flag; the list starts null.
 */
package rs.sol.zaldato.client.common.requests;

import java.io.Serializable;
import java.util.List;

import rs.sol.zaldato.client.common.notifications.Notification;

public class HasNotificationsResult implements Serializable {
	
	private static final long serialVersionUID = -5243035087237026978L;
	
	public boolean dontProcessNotifications;
	
	public List<Notification> notifications;

}
