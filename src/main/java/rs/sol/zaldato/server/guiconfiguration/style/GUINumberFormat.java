/*
 * Defines four number-format literals. The static initializer builds each literal once from its
 * fully qualified name, and the constructor registers it in a shared map keyed by the literal's
 * unqualified name, which fromString then reads.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import java.util.HashMap;
import java.util.Map;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.InstanceOfEnumeration;

public class GUINumberFormat extends InstanceOfEnumeration {
	public static final GUINumberFormat DECIMAL;
	public static final GUINumberFormat PERCENT;
	public static final GUINumberFormat SCIENTIFIC;
	public static final GUINumberFormat CUSTOM;

	public static GUINumberFormat fromString(String uqName) {
		// Returns null for a name that no literal was registered under; the key is the unqualified
		// name, not the full name given to the constructor.
		return _instances.get(uqName);
	}

	private GUINumberFormat(String name) {
		super(name);
		_instances.put(getLiteral().getUQName(), this);
	}

	private static Map<String, GUINumberFormat> _instances = new HashMap<String, GUINumberFormat>();
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINumberFormat";

	// The literals are created only after _instances exists, because the constructor registers them there.
	static {
		DECIMAL = new GUINumberFormat("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINumberFormat::DECIMAL");
		PERCENT = new GUINumberFormat("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINumberFormat::PERCENT");
		SCIENTIFIC = new GUINumberFormat("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINumberFormat::SCIENTIFIC");
		CUSTOM = new GUINumberFormat("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINumberFormat::CUSTOM");
	}
}
