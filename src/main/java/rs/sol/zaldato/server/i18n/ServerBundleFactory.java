package rs.sol.zaldato.server.i18n;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import rs.sol.zaldato.client.i18n.Bundle;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.server.RequestResponse;

/**
 * Looks up the translation bundles named in the configuration, for the locale of the current
 * request (the root locale when there is none). A bundle file written by XLSBundleProcessor into
 * the file repository (name_locale.properties, name_.properties for the root locale) wins over the
 * name_locale.properties on the classpath. Files are read as UTF-8. Bundles are cached until
 * clearCaches.
 */
public class ServerBundleFactory {

	private ServerBundleFactory() {
		// no instantiation
	}

	/**
	 * Keyed by name and locale, e.g. "texts_en_US" for bundle texts and locale en_US. A lookup and
	 * its put are separate steps, so concurrent misses may each load the bundle.
	 */
	private static final Map<String, ResourceBundle> cache = Collections
			.synchronizedMap(new HashMap<String, ResourceBundle>());

	private static final Map<String, Bundle> clientCache = Collections
			.synchronizedMap(new HashMap<String, Bundle>());

	private static final ResourceBundle.Control control = new ResourceBundle.Control() {

		@Override
		public List<String> getFormats(String baseName) {
			// Only .properties files are looked for, never class-based bundles.
			return FORMAT_PROPERTIES;
		}

		@Override
		public Locale getFallbackLocale(String baseName, Locale locale) {
			// the root bundle ends the search; the JVM default locale is not tried
			return null;
		}

		@Override
		public long getTimeToLive(String baseName, Locale locale) {
			// cached here, not by ResourceBundle
			return TTL_DONT_CACHE;
		}

		@Override
		public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader,
				boolean reload) throws IOException {
			InputStream in = null;
			File repository = Config.getInstance().getFileRepository();
			if (repository != null) {
				// For locale en_US this is texts_en_US.properties in the file repository.
				File f = new File(repository, baseName + "_" + locale.toString() + ".properties");
				if (f.isFile()) {
					in = new FileInputStream(f);
				}
			}
			if (in == null) {
				in = loader.getResourceAsStream(toResourceName(toBundleName(baseName, locale), "properties"));
			}
			if (in == null) {
				// Null tells ResourceBundle this locale has no bundle, so the search moves to the
				// parent locale. If nothing is found, getBundle throws MissingResourceException.
				return null;
			}
			try {
				// Read through a UTF-8 reader so the encoding does not depend on the stream
				// constructor.
				return new PropertyResourceBundle(new InputStreamReader(in, "UTF-8"));
			} finally {
				// Closed once the bundle has read the whole file, and also when parsing fails.
				in.close();
			}
		}
	};

	private static String key(String name, Locale locale) {
		return name + "_" + locale;
	}

	private static Locale currentLocale() {
		// There may be no locale outside a request; the root locale is used then.
		Locale locale = RequestResponse.getLocale();
		return locale != null ? locale : Locale.ROOT;
	}

	/**
	 * Returns the bundle of that name for the current locale.
	 * 
	 * @throws java.util.MissingResourceException
	 *             if there is no such bundle
	 */
	public static ResourceBundle getBundle(String name) {
		Locale locale = currentLocale();
		String key = key(name, locale);
		ResourceBundle bundle = cache.get(key);
		if (bundle == null) {
			bundle = ResourceBundle.getBundle(name, locale, ServerBundleFactory.class.getClassLoader(), control);
			cache.put(key, bundle);
		}
		return bundle;
	}

	/**
	 * Returns the bundle configured as the default one.
	 */
	public static ResourceBundle getDefaultBundle() {
		return getBundle(BundleConfig.INSTANCE.getDefaultBundleName());
	}

	/**
	 * Returns all keys and texts of the bundle of that name for the current locale, for the client.
	 */
	public static Bundle getClientBundle(String name) {
		Locale locale = currentLocale();
		String key = key(name, locale);
		Bundle result = clientCache.get(key);
		if (result == null) {
			ResourceBundle bundle = getBundle(name);
			result = new Bundle();
			// getKeys also yields the keys of parent bundles, so the client gets the fallback
			// texts as well.
			for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
				String k = keys.nextElement();
				result.values.put(k, bundle.getString(k));
			}
			clientCache.put(key, result);
		}
		return result;
	}

	/**
	 * Forgets all loaded bundles, so the next lookup reads the files again.
	 */
	public static void clearCaches() {
		// Both maps are cleared, because client bundles are copies of the server ones.
		cache.clear();
		clientCache.clear();
	}

}
