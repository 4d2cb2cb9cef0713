/*
 * Turns an Integer or Real element into display text according to two stored attributes: a format
 * literal, and a pattern that is read only when the format is CUSTOM. createInfo calls getValue
 * and wraps the string in a DefaultTextInfo. The public constructor runs the request constructor,
 * which builds the attribute wrappers and sets DECIMAL as the default format, then calls
 * constructor() and completeRequest() in that order. The create factories build the feature this
 * way, add it to a context's or setting's feature list, and then store the format and pattern.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import rs.sol.zaldato.client.common.info.element.DefaultTextInfo;
import rs.sol.zaldato.client.common.info.element.TextInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Currency;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Real;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.i18n.FormattingUtility;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUINumberTextFeature extends GUITextFeature {
	@Deprecated
	public IAttributeValue<GUINumberFormat> format;
	@Deprecated
	public IAttributeValue<Text> customPattern;
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINumberTextFeature";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	public static final class FQPropertyNames {
		public static final String format = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINumberTextFeature::format";
		public static final String customPattern = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINumberTextFeature::customPattern";

		private FQPropertyNames() {}
	}

	public static final class PROPERTIES {
		public static final IProperty format = Repository.getRepository()
				.getProperty(FQPropertyNames.format);
		public static final IProperty customPattern = Repository.getRepository()
				.getProperty(FQPropertyNames.customPattern);

		private PROPERTIES() {}
	}

	
	@Deprecated
	protected GUINumberTextFeature(IObjectID objID) {
		super(objID);
		this.format = new ZaldaToAttributeValue<GUINumberFormat>(FQPropertyNames.format, this);
		this.customPattern = new ZaldaToAttributeValue<Text>(FQPropertyNames.customPattern, this);
	}
	
	@Deprecated
	protected GUINumberTextFeature(ZaldaToCreateInstanceRequest req) {
		super(req);
		this.format = new ZaldaToAttributeValue<GUINumberFormat>(FQPropertyNames.format, this);
		this.customPattern = new ZaldaToAttributeValue<Text>(FQPropertyNames.customPattern, this);
		
		// The default format is whatever literal fromString finds registered under the unqualified
		// name "DECIMAL".
		this.format.set(GUINumberFormat.fromString("DECIMAL"));
	}
	
	public GUINumberTextFeature() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}
	
	@Override
	public String getValue(IElement el) {
		
		// Any element other than an Integer or Real is reported through complain and yields null
		// rather than an exception.
		if(!(el instanceof rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer || el instanceof Real)) {
			complain("The specified element is not an instance of Integer or Real");
			return null;
		}
		
		// With CUSTOM, the stored pattern drives formatting for either type; PERCENT applies only
		// to a Real, so an Integer with PERCENT, like any other format, falls through to the plain
		// formatting below.
		if(this.format.val() == GUINumberFormat.CUSTOM) {
			String pattern = Text.stringValue(this.customPattern);
			if(el instanceof rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer)
				return FormattingUtility.formatInteger((rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer)el, pattern);
			else if(el instanceof Real)
				return FormattingUtility.formatReal((Real)el, pattern);
			else if(el instanceof Currency)
				return FormattingUtility.formatCurrency((Currency)el, pattern);
		}
		else if(this.format.val() == GUINumberFormat.PERCENT && el instanceof Real)
			return FormattingUtility.formatRealAsPercent((Real)el);
		else
			if(el instanceof rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer)
				return FormattingUtility.formatInteger((rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer)el);
			else if(el instanceof Real)
				return FormattingUtility.formatReal((Real)el);
			else if(el instanceof Currency)
				return FormattingUtility.formatCurrency((Currency)el);
		
		throw new AssertionError();
	}
	
	@Override
	public TextInfo createInfo(IElement el, IElementPresentationProvider epp) {
		// Unlike getValue, a wrong element type here raises IllegalArgumentException, so the
		// complain-and-null path of getValue is not reached through this method.
		if(!(el instanceof rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer || el instanceof Real))
			throw new IllegalArgumentException();
		
		DefaultTextInfo result  = new DefaultTextInfo();
		// The text value is the formatted string from getValue, computed once when the info is
		// built.
		result.value = this.getValue(el);
		return result;
	}
	
	public static GUINumberTextFeature create(GUIContext context, GUINumberFormat f, String p) {
		GUINumberTextFeature result = new GUINumberTextFeature();
		context.features.add(result);
		// The feature is already in the feature list before its format and pattern are set; the
		// pattern is stored whatever the format is, though getValue reads it only for CUSTOM.
		result.format.set(f);
		result.customPattern.set(Text.fromString(p));
		return result;
	}
	
	public static GUINumberTextFeature create(GUIItemSetting setting, GUINumberFormat f, String p) {
		GUINumberTextFeature result = new GUINumberTextFeature();
		setting.features.add(result);
		result.format.set(f);
		result.customPattern.set(Text.fromString(p));
		return result;
	}
	
	public String getCustomPattern() {
		return Text.stringValueSafe(customPattern);
	}
	
	public GUINumberFormat getFormat() {
		return format.val();
	}
	
	public void setCustomPattern(String customPattern) {
		this.customPattern.set(Text.fromString(customPattern));
	}
	
	public void setFormat(GUINumberFormat format) {
		this.format.set(format);
	}
}
