package rs.sol.zaldato.client.i18n;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The keys and texts of one translation bundle, sent to the client with the application info.
 */
public class Bundle implements Serializable {

	private static final long serialVersionUID = -4517394660213982164L;

	public Map<String, String> values = new HashMap<String, String>();

	public Bundle() {
	}

	/**
	 * Returns the text for key, or the key itself when the bundle has no such key.
	 */
	public String get(String key) {
		String value = values.get(key);
		// A key that is missing, or mapped to null, shows as the key itself rather than as null.
		return value != null ? value : key;
	}

}
