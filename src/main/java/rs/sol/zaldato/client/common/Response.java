/*
 * Result of one request: result values, notifications and deleted descriptors, plus a flag
 * objectNotFoundException that defaults to false. The collections start empty, not null.
 */
package rs.sol.zaldato.client.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.notifications.Notification;

public class Response implements Serializable {

	private static final long serialVersionUID = -6567469920191638763L;
	
	public List<Serializable> results = new ArrayList<Serializable>();
	public List<Notification> notifications = new ArrayList<Notification>();
	public Set<Descr> deletedObjects = new HashSet<Descr>();
	public boolean objectNotFoundException = false;
	
}
