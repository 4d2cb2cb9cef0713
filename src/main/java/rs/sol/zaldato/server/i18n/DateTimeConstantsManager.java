/*
 * Loads date/time constants for a locale from a properties file on the resource path and keeps the
 * result per locale code in a synchronized map. Each property value is split on unescaped commas
 * into a string array. A locale with no file, or whose file fails to load, yields null.
 */
package rs.sol.zaldato.server.i18n;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.i18n.DynamicDateTimeConstants;
import rs.sol.zaldato.server.javaimpl.utils.ResourceUtils;

/**
 * Loads and caches date/time constants per locale.
 */
public class DateTimeConstantsManager {

	private DateTimeConstantsManager() {
		// no instantiation
	}

	private static Map<String, DynamicDateTimeConstants> cache = Collections
			.synchronizedMap(new HashMap<String, DynamicDateTimeConstants>());

	public static DynamicDateTimeConstants forLocale(Locale locale) {
		return forLocale(locale == null ? null : locale.toString());
	}

	/**
	 * A null or empty code selects the base file with no suffix; e.g. the code "sr__Latn" is
	 * rewritten to "sr_Latn" and looks up "DateTimeConstants_sr_Latn.properties".
	 */
	public static DynamicDateTimeConstants forLocale(String localeCode) {
		DynamicDateTimeConstants instance = cache.get(localeCode);
		if (instance == null) {
			String path = "rs/sol/zaldato/server/i18n/gwt/DateTimeConstants" ;  // default
			if (localeCode != null && !localeCode.isEmpty()) {
				// '__' ('_' followed by '_' as an extension)
				// is transformed to '_'
				path += "_" + localeCode.replace("__", "_");
			}
			path += ".properties";
			boolean fallBack;
			InputStream inputStream = ResourceUtils.findResource(path);
			if (inputStream != null) {
				try {
					Map<String, String[]> values = new HashMap<>();
					// The reader decodes the file as UTF-8 instead of the Latin-1 default used
					// when a properties bundle reads a raw stream.
					PropertyResourceBundle prb = new PropertyResourceBundle(new InputStreamReader(inputStream, "UTF-8"));
					Enumeration<String> keys = prb.getKeys();
					while (keys.hasMoreElements()) {
						String key = keys.nextElement();
						String unparsedValue = prb.getString(key);
						String[] parsedValue = parse(unparsedValue);
						values.put(key, parsedValue);
					}
					instance = new DynamicDateTimeConstants();
					instance.values = values;
					// no fallback
					fallBack = false;
				} catch (Exception e) {
					log.warn("Error loading " + path, e);
					fallBack = true;
				}
			} else {
				fallBack = true;
			}
			if (fallBack) {
				// no constants for this locale
				instance = null;
			}
			// A null locale code is a valid key here because the synchronized map wraps a HashMap.
			cache.put(localeCode, instance);
		}
		return instance;
	}

	private static String[] parse(String unparsedValue) {
		// Splits on a comma not preceded by a backslash and swallows the spaces after it; e.g.
		// "Jan, Feb\, x,Mar" gives "Jan", "Feb\, x" and "Mar", and the loop then turns the middle
		// part into "Feb, x".
		String[] parsed = unparsedValue.split("(?<!\\\\)\\,\\s*");
		for (int i = 0; i < parsed.length; i++) {
			parsed[i] = parsed[i].replace("\\,", ",").trim();
		}
		return parsed;
	}

	private static Logger log = Logger.getLogger(DateTimeConstantsManager.class);
}
