/*
 * Holds a static map from integer codes to fully qualified names; null until
 * ApplicationAsyncCallback loads it.
 */
package rs.sol.zaldato.client.common;

import java.util.Map;

public class Model {
	
	public static Map<Integer, String> FQNAMES;

	private Model() {}

}
