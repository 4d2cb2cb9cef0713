/*
 * Holds a supported locale as model attributes for language, country, variant and display name,
 * and converts them to a java.util.Locale. New instances start with empty language, country and
 * variant, so toJavaLocale on a fresh object gives an empty locale whose code is the empty string.
 */
package rs.sol.zaldato.server.i18n;

import java.util.Locale;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Represents a supported locale in Zaldato.
 * 
 * ZaldaTo type: rs::sol::ZaldaTo::server::I18N::ZaldatoLocale
 */
public class ZaldatoLocale extends ObjectOfClass {

	// Properties
	public IAttributeValue language = new ZaldaToAttributeValue<Text>(FQPropertyNames.language, this);

	public IAttributeValue country = new ZaldaToAttributeValue<Text>(FQPropertyNames.country, this);

	public IAttributeValue variant = new ZaldaToAttributeValue<Text>(FQPropertyNames.variant, this);
	
	public IAttributeValue displayName = new ZaldaToAttributeValue<Text>(FQPropertyNames.displayName, this);

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::I18N::ZaldatoLocale";

	public static final class FQPropertyNames {

		public static final String language = "rs::sol::ZaldaTo::server::I18N::ZaldatoLocale::language";

		public static final String country = "rs::sol::ZaldaTo::server::I18N::ZaldatoLocale::country";

		public static final String variant = "rs::sol::ZaldaTo::server::I18N::ZaldatoLocale::variant";
		
		public static final String displayName = "rs::sol::ZaldaTo::server::I18N::ZaldatoLocale::displayName";

		private FQPropertyNames() {
		}
	}

	protected ZaldatoLocale(IObjectID objID) {
		super(objID);
	}

	/**
	 * Field initializers have run once super returns, so the attribute values exist when these
	 * defaults are written; display name gets no default here.
	 */
	protected ZaldatoLocale(ZaldaToCreateInstanceRequest req) {
		super(req);

		// Set defaults
		this.language.set(Text.fromString(""));
		this.country.set(Text.fromString(""));
		this.variant.set(Text.fromString(""));
	}

	/**
	 * Creates the request, runs the model constructor, then completes the request, in that order.
	 */
	public ZaldatoLocale() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}

	public Locale toJavaLocale() {
		String language = getLanguage();
		String country = getCountry();
		String variant = getVariant();
		// Empty parts are allowed; e.g. language "sr" with an empty country and variant gives the
		// language-only locale "sr".
		return new Locale(language, country, variant);
	}

	public String getLanguage() {
		return Text.stringValue((Text) language.val());
	}

	public String getCountry() {
		return Text.stringValue((Text) country.val());
	}

	public String getVariant() {
		return Text.stringValue((Text) variant.val());
	}
	
	public String getDisplayName() {
		return Text.stringValue((Text) displayName.val());
	}

	/**
	 * Locale.toString joins the parts with underscores, e.g. "sr_RS"; a variant with no country
	 * gives a double underscore such as "sr__Latn", the form the date-time constants lookup
	 * rewrites to a single underscore.
	 */
	public String getLocaleCode() {
		return toJavaLocale().toString();
	}

}
