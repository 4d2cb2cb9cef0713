/*
 * Mirrors each HTTP session in the CollaborationContainer: creation registers the session id so it
 * gets a queue, and destruction unregisters it. Both are skipped when the collaboration setting is
 * off.
 */
package rs.sol.zaldato.server.server.collaboration;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import rs.sol.zaldato.server.config.Config;

public class CollaborationSessionListener implements HttpSessionListener {

	@Override
	public void sessionCreated(HttpSessionEvent se) {
		if (Config.getInstance().isCollaboration()) {
			CollaborationContainer.Instance().register(se.getSession().getId());
		}
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		if (Config.getInstance().isCollaboration()) {
			CollaborationContainer.Instance().unregister(
					se.getSession().getId());
		}
	}
}
