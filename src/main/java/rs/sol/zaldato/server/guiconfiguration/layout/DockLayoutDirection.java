/*
 * Defines the fixed set of dock directions as five shared enumeration literals. Each literal's
 * constructor registers it in _instances under its unqualified name. fromString can then map a
 * name such as "CENTER" back to the same instance, so directions can be compared with ==. A name
 * that was never registered yields null.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import java.util.HashMap;
import java.util.Map;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.InstanceOfEnumeration;

/*
 * This class is strictly matched with the model.
 */
public class DockLayoutDirection extends InstanceOfEnumeration {
	public static DockLayoutDirection fromString(String uqName) {
		// Returns null for any name not registered by one of the literals below.
		return _instances.get(uqName);
		}
		
	// must be initialized before the literals below, whose constructors register into it
	private static Map<String, DockLayoutDirection> _instances = new HashMap<>();
	
	public final static DockLayoutDirection EAST = new DockLayoutDirection("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::DockLayoutDirection::EAST");
	public final static DockLayoutDirection NORTH = new DockLayoutDirection("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::DockLayoutDirection::NORTH");
	public final static DockLayoutDirection SOUTH = new DockLayoutDirection("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::DockLayoutDirection::SOUTH");
	public final static DockLayoutDirection WEST = new DockLayoutDirection("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::DockLayoutDirection::WEST");
	public final static DockLayoutDirection CENTER = new DockLayoutDirection("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::DockLayoutDirection::CENTER");
	
		private DockLayoutDirection (String name) {
			super(name);
			// The key is the literal's unqualified name, for example "CENTER", which is the name
			// DockLayoutData passes to fromString.
			_instances.put(getLiteral().getUQName(), this);
		}
		
			public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::DockLayoutDirection";
	}
