/*
 * Result of running a command: the inherited notifications plus a map from names to descriptor
 * lists, a favoriteResult list and the command instance; the map starts empty.
 */
package rs.sol.zaldato.client.common.requests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.client.common.descr.Descr;

public class CommandExecutionResult extends HasNotificationsResult {
	
	private static final long serialVersionUID = 4691014268632822046L;

	public Map<String, List<Descr>> result = new HashMap<>();

	public List<Descr> favoriteResult;

	public Descr commandInstance;

}
