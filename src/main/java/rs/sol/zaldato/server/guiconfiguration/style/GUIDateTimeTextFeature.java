/*
 * Formats Date, Time and DateTime values as text, either with a predefined DateFormat style or
 * with a custom pattern, as selected by the format attribute. getValue produces the formatted
 * string on the server through FormattingUtility. createInfo instead sends the serialized raw
 * value together with the format and pattern so the client can format it. Static create methods
 * attach a new feature to a context or to an item setting.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import rs.sol.zaldato.client.common.info.element.DateTimeFormatInfo;
import rs.sol.zaldato.client.common.info.element.DateTimeTextInfo;
import rs.sol.zaldato.client.common.info.element.TextInfo;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Date;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.DateTime;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Time;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.i18n.FormattingUtility;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUIDateTimeTextFeature extends GUITextFeature
{
    @Deprecated
    public IAttributeValue<GUIDateTimeFormat> format = new ZaldaToAttributeValue<>(FQPropertyNames.format,this);
    @Deprecated
    public IAttributeValue<Text> customPattern = new ZaldaToAttributeValue<>(FQPropertyNames.customPattern,this);
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIDateTimeTextFeature";
    public static final IClass CLASSIFIER =
    	    rs.sol.zaldato.modelreader.Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
    public static final class FQPropertyNames
    {
        public static final String format = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIDateTimeTextFeature::format";
        public static final String customPattern = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIDateTimeTextFeature::customPattern";
        private FQPropertyNames(){}
    }
    public static final class PROPERTIES
    {
        public static final IProperty format =
            rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.format);
        public static final IProperty customPattern =
            rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.customPattern);
        private PROPERTIES(){}
    }
    @Deprecated
    protected GUIDateTimeTextFeature(IObjectID objID){ super(objID); }
    @Deprecated
    protected GUIDateTimeTextFeature(ZaldaToCreateInstanceRequest req)
    {
        super(req);
        // The default format is looked up by unqualified name; if no literal is registered under
        // "SHORT", the lookup yields null and the attribute is set to null.
        this.format.set(GUIDateTimeFormat.fromString("SHORT"));
    }
    public GUIDateTimeTextFeature()
    {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }
    @Override @Deprecated public void constructor() { super.constructor(); }
    
    @Override
    @Deprecated
	public String getValue(IElement el)
	{
    	// Other element kinds are reported through complain and give null instead of a string.
    	if (!(el instanceof DateTime ||
    		el instanceof Date ||
    		el instanceof Time))
    	{
    		complain("The specified element is not an instance of DateTime, Date or Time");
    		return null;
    	}
    	
    	// With CUSTOM the stored pattern drives formatting; every other literal is turned into a
    	// DateFormat style, and getStyle would throw for CUSTOM, which this branch keeps out.
    	if (this.format.val() == GUIDateTimeFormat.CUSTOM)
    	{
    		final String pattern = Text.stringValue(this.customPattern);

    		if (el instanceof Date) return FormattingUtility.formatDate((Date)el, pattern);
    		if (el instanceof Time) return FormattingUtility.formatTime((Time)el, pattern);
    		if (el instanceof DateTime) return FormattingUtility.formatDateTime((DateTime)el, pattern);
    	}
    	else
    	{
    		// The format must be set on this path: a null value fails at the getStyle call.
    		final int style = this.format.val().getStyle();
    
    		if (el instanceof Date) return FormattingUtility.formatDate((Date)el, style);
    		if (el instanceof Time) return FormattingUtility.formatTime((Time)el, style);
    		// A DateTime uses the same style for both its date and time parts, so MEDIUM yields
    		// DateFormat.MEDIUM for each.
    		if (el instanceof DateTime) return FormattingUtility.formatDateTime((DateTime)el, style, style);
    	}
    
		// Reachable only if none of the three type checks matches, which the guard at the top
		// already rules out.
		throw new AssertionError(); // must not occur
	}
    
    @Override
	public TextInfo createInfo(IElement el, IElementPresentationProvider epp)
	{
		// Assumes the element is a class instance and reads the slot named by the inherited
		// attrName attribute; the slot's value is cast to a data type instance for serialization,
		// so another element or value kind throws ClassCastException.
		ISlot slot = ((IClassInstance)el).getSlot(this.attrName.val().toString());
		
		DateTimeTextInfo result = new DateTimeTextInfo();

	    result.value = rs.sol.zaldato.server.builtindomains.builtindatatypes.SerializationMapper.INSTANCE.serialize((IDataTypeInstance) slot.val());
		result.format = GUIInternalUtils.toJavaEnum(this.format.val(), DateTimeFormatInfo.class);
		// The pattern is sent whatever the format, so the client receives it even when the format
		// is not CUSTOM.
		result.customPattern = Text.stringValue(this.customPattern);
		
		return result;
	}
    
    /**
     * The two create overloads differ only in the owner whose features list receives the new
     * feature. The feature is added before its format and pattern are set, and the pattern is
     * stored even for non-custom formats.
     */
    public static GUIDateTimeTextFeature create(GUIContext context, GUIDateTimeFormat f, String p)
    {
        GUIDateTimeTextFeature result = new GUIDateTimeTextFeature();
        context.features.add(result);
        result.format.set(f);
        result.customPattern.set(Text.fromString(p));
        return result;
    }

    public static GUIDateTimeTextFeature create(GUIItemSetting setting, GUIDateTimeFormat f, String p)
    {
        GUIDateTimeTextFeature result = new GUIDateTimeTextFeature();
        setting.features.add(result);
        result.format.set(f);
        result.customPattern.set(Text.fromString(p));
        return result;
    }
    
	public String getCustomPattern()
	{
		return Text.stringValueSafe(this.customPattern);
	}

	public GUIDateTimeFormat getFormat()
	{
		return this.format.val();
	}

	public void setCustomPattern(String customPattern)
	{
		this.customPattern.set(Text.fromString(customPattern));
	}
	
	public void setFormat(GUIDateTimeFormat format)
	{
		this.format.set(format);
	}
}
