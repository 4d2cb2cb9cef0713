package rs.sol.zaldato.server.i18n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.queries.QueryUtils;

/**
 * The main configuration of ZaldaTo i18n infrastructure. Should be created as a
 * singleton instance of configuration class.
 * 
 * ZaldaTo type: rs::sol::ZaldaTo::server::I18N::I18NConfiguration
 */
public class I18NConfiguration extends ObjectOfClass {

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::I18N::I18NConfiguration";

	/**
	 * Resolved once at class load from the model repository.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	public static final class FQPropertyNames {

		public static final String locales = "rs::sol::ZaldaTo::server::I18N::I18NConfiguration::locales";
		public static final String xlsBundles = "rs::sol::ZaldaTo::server::I18N::I18NConfiguration::xlsBundles";

		private FQPropertyNames() {
		}
	}
	
	public static final class PROPERTIES {

		public static final IProperty locales = Repository.getRepository()
			.getProperty("rs::sol::ZaldaTo::server::I18N::I18NConfiguration::locales");
			
		public static final IProperty xlsBundles = Repository.getRepository()
			.getProperty("rs::sol::ZaldaTo::server::I18N::I18NConfiguration::xlsBundles");

		private PROPERTIES() {
		}
	}

	protected I18NConfiguration(IObjectID objID) {
		super(objID);
	}

	protected I18NConfiguration(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public I18NConfiguration() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}

	// Association end roles and methods

	// IAssociationEndInstance role
	public IAssociationEndInstance<ZaldatoLocale> locales = new ZaldaToAssociationEndInstance<ZaldatoLocale>(this,
		FQPropertyNames.locales);

	// IAssociationEndInstance role
	public IAssociationEndInstance<XLSBundle> xlsBundles = new ZaldaToAssociationEndInstance<XLSBundle>(this,
		FQPropertyNames.xlsBundles);

	public List<XLSBundle> getXLSBundles() {
		return xlsBundles.read();
	}

	// singleton instance management
	private static I18NConfiguration INSTANCE = null;

	/**
	 * Created lazily from the single stored instance of this class and then reused.
	 */
	public static I18NConfiguration getInstance() {
		if (INSTANCE == null) {
			IClass cls = Repository.getRepository().findClassByName(FQ_TYPE_NAME);
			INSTANCE = (I18NConfiguration) QueryUtils.getSingleInstance(cls, true);
		}
		return INSTANCE;
	}

	public List<ZaldatoLocale> getZaldatoLocales() {
		return locales.read();
	}

	/**
	 * Builds a new list on each call, in the order the locales are linked in the configuration.
	 */
	public List<Locale> getJavaLocales() {
		List<Locale> javaLocales = new ArrayList<>();
		for (ZaldatoLocale locale : locales.read()) {
			javaLocales.add(locale.toJavaLocale());
		}
		return javaLocales;
	}

	public Locale getDefaultLocale() {
		return new Locale("en");
	}

	/**
	 * Must be called after supported locales change, otherwise earlier resolutions are still
	 * returned from the cache.
	 */
	public void invalidateCache() {
		acceptCache.clear();
	}

	/**
	 * Maps a requested locale to the supported locale it resolved to; only successful matches are
	 * stored.
	 */
	private Map<Locale, Locale> acceptCache = Collections.synchronizedMap(new HashMap<Locale, Locale>());

	/**
	 * Resolves accept-language to one of available locales. Accepts language if
	 * it is one of available languages. If it does not have exact match, tries
	 * to match language country. If it does not have country-language match,
	 * tries to match language. Returns null if it doesn't have any match.
	 */
	public Locale acceptIfSupported(Locale locale) {
		if (locale == null) {
			return null;
		}
		List<Locale> supportedLocales = getJavaLocales();
		return accept(locale, supportedLocales);
	}

	/**
	 * Tries level 3 (language, country and variant), then 2 (language and country), then 1
	 * (language only); within a level the first supported locale in list order wins.
	 */
	private Locale accept(Locale locale, List<Locale> supportedLocales) {
		Locale supported = acceptCache.get(locale);
		if (supported != null) {
			return supported;
		}
		
		// from the most specific match level down to language only
		for (int i = 3; i >= 1; i--) {
			for (Locale candidate : supportedLocales) {
				if (match(i, candidate, locale)) {
					acceptCache.put(locale, candidate);
					return candidate;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first supported and acceptable locale. Returns null if there
	 * is not acceptable locale. Assumes decreasing priority locale list, as
	 * passed by a user agent.
	 */
	public Locale acceptFirstSupported(List<Locale> acceptableLocales) {
		// The supported list is computed once and reused for every acceptable locale.
		List<Locale> supportedLocales = getJavaLocales();
		for (Locale locale : acceptableLocales) {
			Locale accepted = accept(locale, supportedLocales);
			if (accepted != null) {
				return accepted;
			}
		}
		return null;
	}

	/**
	 * Levels other than 1, 2 and 3 never match.
	 */
	public static boolean match(int level, Locale first, Locale second) {
		if (level == 3) {
			if (first.getLanguage() == second.getLanguage()
					&& first.getCountry() == second.getCountry()
					&& first.getVariant() == second.getVariant()) {
				return true;
			}
			return false;
		}
		if (level == 2) {
			if (first.getLanguage() == second.getLanguage()
					&& first.getCountry() == second.getCountry()) {
				return true;
			}
			return false;
		}
		if (level == 1) {
			if (first.getLanguage() == second.getLanguage()) {
				return true;
			}
			return false;
		}
		return false;
	}

}
