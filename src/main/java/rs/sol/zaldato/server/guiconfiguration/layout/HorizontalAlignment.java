/*
 * Defines three horizontal alignment literals that register themselves by unqualified name for
 * lookup through fromString. compareTo gives them a fixed order, LEFT < CENTER < RIGHT. Literals
 * are compared by identity, which relies on each name having exactly one shared instance.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import java.util.HashMap;
import java.util.Map;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.InstanceOfEnumeration;

/*
 * This class is strictly matched with the model.
 */
public class HorizontalAlignment extends InstanceOfEnumeration implements Comparable<HorizontalAlignment> {
	public static HorizontalAlignment fromString(String uqName) {
		return _instances.get(uqName);
		}
		
	// must be initialized before the literals below, whose constructors register into it
	private static Map<String, HorizontalAlignment> _instances = new HashMap<>();
	
	public final static HorizontalAlignment LEFT = new HorizontalAlignment("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::HorizontalAlignment::LEFT");
	public final static HorizontalAlignment RIGHT = new HorizontalAlignment("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::HorizontalAlignment::RIGHT");
	public final static HorizontalAlignment CENTER = new HorizontalAlignment("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::HorizontalAlignment::CENTER");
	
		private HorizontalAlignment (String name) {
			super(name);
			_instances.put(getLiteral().getUQName(), this);
		}
		
			public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::HorizontalAlignment";
@Override
		public int compareTo(HorizontalAlignment other) {
			if (this == other)    {
				return 0;
			}
			if (this == LEFT) {
				return -1;
			}
			if (this == RIGHT) {
				return 1;
			}
			if (other == LEFT) {
				return 1;
			}
			return -1;
		}
	}
