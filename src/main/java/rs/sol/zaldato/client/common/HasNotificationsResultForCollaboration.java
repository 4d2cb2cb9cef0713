/*
 * Notification result stamped with its transaction commit time, which CollaborationAsyncCallback
 * uses to order results.
 */
package rs.sol.zaldato.client.common;

import java.util.Date;

import rs.sol.zaldato.client.common.requests.HasNotificationsResult;

public class HasNotificationsResultForCollaboration extends HasNotificationsResult{

	private static final long serialVersionUID = 2324190198598445455L;
	
	public Date timeOfTransactionCommit;
	
	public HasNotificationsResultForCollaboration() {}
	
	/**
	 * Copies the flag and the notifications reference from the given result; both objects then
	 * share one list.
	 */
	public HasNotificationsResultForCollaboration(HasNotificationsResult hnr, Date timeOfTransactionCommit) {
		this.dontProcessNotifications = hnr.dontProcessNotifications;
		this.notifications = hnr.notifications;
		this.timeOfTransactionCommit = timeOfTransactionCommit;
	}

}
