package rs.sol.zaldato.server.i18n;

/**
 * Provides the access to server message by the key
 */
public class ZaldatoServerMessages {
	private static final String BUNDLE_NAME = "ZaldatoServer"; //$NON-NLS-1$

	/**
	 * Throws MissingResourceException when the key is absent, which callers handle.
	 */
	public static String get(String key) {
		return ServerBundleFactory.getBundle(BUNDLE_NAME).getString(key);
	}
}
