/*
 * Keeps a notification queue per session. put adds a notification to the queue of every registered
 * session except the sender's, and get returns and empties the caller's queue. A second map
 * records, for each notification, the sessions registered when it was put; get and unregister
 * remove the caller from each such set and drop notifications left with none. A session must be
 * registered before a put in order to receive it. Every method locks the singleton, so the two
 * maps always change together.
 */
package rs.sol.zaldato.server.server.collaboration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rs.sol.zaldato.client.common.HasNotificationsResultForCollaboration;

public class CollaborationContainer {

	// Singleton
	protected static CollaborationContainer instance = null;

	protected CollaborationContainer() {
	}

	// Map<SessionId, HNR queue>
	protected Map<String, List<HasNotificationsResultForCollaboration>> currentClients = new HashMap<String, List<HasNotificationsResultForCollaboration>>();
	/**
	 * Hash keys rely on the notification's equals/hashCode; each set starts with every registered
	 * id, including the sender's.
	 */
	protected Map<HasNotificationsResultForCollaboration, Set<String>> currentHnrs = new HashMap<HasNotificationsResultForCollaboration, Set<String>>();

	/**
	 * The null check is synchronized, so threads calling first at the same time share one
	 * instance.
	 */
	public static synchronized CollaborationContainer Instance() {
		if (instance == null) {
			instance = new CollaborationContainer();
		}
		return instance;
	}

	public synchronized void put(String id,
			HasNotificationsResultForCollaboration hnrc) {

		// A null id or notification is ignored and nothing is queued.
		if (id == null || hnrc == null)
			return;
		Iterator<String> iterator = this.currentClients.keySet().iterator();

		while (iterator.hasNext()) {
			String client = iterator.next();
			List<HasNotificationsResultForCollaboration> list = this.currentClients
					.get(client);

			// Senders never get their own notification back; with sessions A, B and C registered,
			// put("A", n) queues n for B and C only.
			if (!id.equals(client)) {
				list.add(hnrc);
			}
		}

		this.currentHnrs.put(hnrc, new HashSet<String>(
				this.currentClients.keySet()));
		instance.notifyAll();
	}

	public synchronized List<HasNotificationsResultForCollaboration> get(
			String id) {

		List<HasNotificationsResultForCollaboration> toBeRemoved = new ArrayList<HasNotificationsResultForCollaboration>();
		Iterator<HasNotificationsResultForCollaboration> iterator = this.currentHnrs
				.keySet().iterator();
		while (iterator.hasNext()) {
			HasNotificationsResultForCollaboration hnr = iterator.next();
			Set<String> clients = currentHnrs.get(hnr);
			clients.remove(id);
			if (clients.size() == 0) {
				toBeRemoved.add(hnr);
			}
		}

		// Removal is deferred so currentHnrs is not changed while its key iterator is live.
		for (HasNotificationsResultForCollaboration hasNotificationsResultForCollaboration : toBeRemoved) {
			this.currentHnrs.remove(hasNotificationsResultForCollaboration);
		}

		List<HasNotificationsResultForCollaboration> clientList = this.currentClients
				.get(id);
		List<HasNotificationsResultForCollaboration> returnList = new ArrayList<HasNotificationsResultForCollaboration>();
		// An unknown id gets an empty list; the queue is copied and then cleared, so each
		// notification is returned once.
		if (clientList != null) {
			returnList.addAll(clientList);
			clientList.clear();
		}

		return returnList;

	}

	public synchronized void register(String id) {
		// Registering an id again replaces its queue and discards any pending notifications.
		this.currentClients.put(id,
				new ArrayList<HasNotificationsResultForCollaboration>());

	}

	public synchronized void unregister(String id) {
		this.currentClients.remove(id);

		List<HasNotificationsResultForCollaboration> toBeRemoved = new ArrayList<HasNotificationsResultForCollaboration>();
		Iterator<HasNotificationsResultForCollaboration> iterator = this.currentHnrs
				.keySet().iterator();
		while (iterator.hasNext()) {
			HasNotificationsResultForCollaboration hnr = iterator.next();
			Set<String> clients = currentHnrs.get(hnr);
			clients.remove(id);
			if (clients.size() == 0) {
				toBeRemoved.add(hnr);
			}
		}

		for (HasNotificationsResultForCollaboration hasNotificationsResultForCollaboration : toBeRemoved) {
			this.currentHnrs.remove(hasNotificationsResultForCollaboration);
		}

	}
}
