package rs.sol.zaldato.server.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;

/**
 * Serves for managing (defining) the translatable strings.
 */
public class TranslationUtility {

	public static final String KEY_START = "${";
	public static final String BUNDLE_KEY_SEPARATOR = "|";
	public static final String KEY_END = "}";

	/**
	 * Example: makeKey("B", "k") gives "${B|k}"; translate resolves k in bundle B.
	 */
	public static String makeKey(String bundleName, String key) {
		return KEY_START + bundleName + BUNDLE_KEY_SEPARATOR + key + KEY_END;
	}

	public static String makeKey(String key) {
		return KEY_START + key + KEY_END;
	}

	public static String makeKey(INamedElement el) {
		return makeKey(el.getFQName());
	}

	/**
	 * The key is the enumeration literal, so it is identical for every instance with that literal.
	 */
	public static String makeKey(IEnumerationInstance instance) {
		// use literal, not object ID
		return makeKey(instance.getLiteral());
	}

	/**
	 * Translates the expression. Expression must be a text that follows
	 * formating rules (i.e., contains keys with appropriate formatting).
	 */
	public static String translate(String s) {
		if (s == null) {
			return null;
		}

		// Scans left to right, copying plain text and replacing each "${...}" in turn.
		StringBuilder result = new StringBuilder();
		int pos = 0;

		while (true) {

			// Find start of key.
			int i = s.indexOf(KEY_START, pos);

			if (i == -1) {
				result.append(s, pos, s.length());
				return result.toString();
			} else {
				result.append(s, pos, i);
			}

			// Find end of key.
			i += KEY_START.length();
			int j;

			ResourceBundle bundle;

			// Only a "|" before the closing bracket separates the bundle name.
			j = s.indexOf(BUNDLE_KEY_SEPARATOR, i);
			if (j != -1 && j < s.indexOf(KEY_END, i)) {
				bundle = ServerBundleFactory.getBundle(s.substring(i, j));
				j += BUNDLE_KEY_SEPARATOR.length();
			} else {
				// Keys without a bundle name use the default bundle.
				bundle = ServerBundleFactory.getDefaultBundle();
				j = i;
			}

			// the key starts after the optional bundle name
			int keyStart = j;
			j = s.indexOf(KEY_END, keyStart);

			if (j == -1) {
				// An opening "${" with no closing "}" is rejected with an exception.
				throw new IllegalArgumentException("No matching closing bracket found");
			}

			// Substitute one key.
			String key = s.substring(keyStart, j);

			if (bundle.containsKey(key)) {
				result.append(bundle.getObject(key));
			} else {
				// An unknown key is written out as the bare key, without the surrounding brackets.
				result.append(key);
			}

			pos = j + 1;
		}
	}

	/**
	 * Translates element name, using fully qualified name as a key. Returns
	 * unqualified name if there is no matching bundle.
	 */
	public static String translate(INamedElement el) {
		// Looks up by fully qualified name and falls back to the unqualified name.
		try {
			return ServerBundleFactory.getDefaultBundle().getString(el.getFQName());
		} catch (MissingResourceException e) {
			return el.getUQName();
		}
	}

	public static String translate(IEnumerationInstance instance) {
		// use literal, not object id
		return translate(instance.getLiteral());
	}

	private static final String BOOLEAN_KEY_TRUE = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Boolean::true";
	private static final String BOOLEAN_KEY_FALSE = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Boolean::false";

	public static String translate(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean b) {
		try {
			// Boolean labels come from the ZaldatoServer bundle; if the key is missing, the plain
			// toString value is returned.
			return ZaldatoServerMessages.get(b.toBoolean() ? BOOLEAN_KEY_TRUE : BOOLEAN_KEY_FALSE);
		} catch (MissingResourceException e) {
			return b.toString();
		}
	}

}
