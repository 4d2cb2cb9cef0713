/*
 * Reply to a batch service call. When isFailed is set, ServiceAsyncCallback shows an internal
 * server error and marks the request failed instead of adding the reply. The collections start
 * empty, not null.
 */
package rs.sol.zaldato.client.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.notifications.Notification;

public class BulkResponse implements Serializable {
	
	public List<Serializable> responses = new ArrayList<Serializable>();
	public List<Notification> notifications = new ArrayList<Notification>();
	public Set<Descr> deletedObjects = new HashSet<Descr>();
	public boolean isFailed = false;
	
}
