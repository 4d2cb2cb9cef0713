/*
 * Defines the date/time format choices as enumeration literals, each registered in a static map
 * under its unqualified name so fromString can find it. SHORT, MEDIUM, LONG and FULL map to
 * java.text.DateFormat styles, while CUSTOM stands for a caller-supplied pattern.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.InstanceOfEnumeration;

public class GUIDateTimeFormat extends InstanceOfEnumeration
{
	// Register all defined instances for lookup
    private static Map<String, GUIDateTimeFormat> _instances = new HashMap<String, GUIDateTimeFormat>();

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIDateTimeFormat";

	/**
	 * These constants register themselves in _instances from the constructor, so that map must
	 * come earlier in textual order to be initialized first.
	 */
	public static final GUIDateTimeFormat SHORT  = new GUIDateTimeFormat(FQ_TYPE_NAME + "::SHORT");
	public static final GUIDateTimeFormat MEDIUM = new GUIDateTimeFormat(FQ_TYPE_NAME + "::MEDIUM");
	public static final GUIDateTimeFormat LONG   = new GUIDateTimeFormat(FQ_TYPE_NAME + "::LONG");
	public static final GUIDateTimeFormat FULL   = new GUIDateTimeFormat(FQ_TYPE_NAME + "::FULL");
	
	public static final GUIDateTimeFormat CUSTOM = new GUIDateTimeFormat(FQ_TYPE_NAME + "::CUSTOM");
    
	public static GUIDateTimeFormat fromString(String uqName)
	{
		// Returns null for a name that no literal registered; keys come from each literal's
		// getUQName.
		return _instances.get(uqName);
	}
	
	private GUIDateTimeFormat(String name)
	{
		super(name);
		_instances.put(this.getLiteral().getUQName(), this);
	}
	
	public int getStyle()
	{
		if (this == SHORT) return DateFormat.SHORT;
		if (this == MEDIUM) return DateFormat.MEDIUM;
		if (this == LONG) return DateFormat.LONG;
		if (this == FULL) return DateFormat.FULL;
		// CUSTOM has no DateFormat style, so callers must handle it before calling this, as
		// GUIDateTimeTextFeature.getValue does.
		throw new AssertionError();
	}
}
