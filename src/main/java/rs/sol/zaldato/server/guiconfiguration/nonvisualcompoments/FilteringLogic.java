/*
 * Enumeration of AND and OR whose constants register themselves by literal name, so fromString
 * maps a name back to its shared instance, or to null for an unknown name.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import java.util.HashMap;
import java.util.Map;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.InstanceOfEnumeration;

public class FilteringLogic extends InstanceOfEnumeration
{
     public static FilteringLogic fromString(String uqName) { return _instances.get(uqName); }

	 private FilteringLogic(String name)
	 {
		 super(name);
		 _instances.put(getLiteral().getUQName(), this);
	 }
	 /**
	  * This line must stay above AND and OR, because static fields initialize in textual order and
	  * the constructor puts each constant into this map.
	  */
	 private static Map<String, FilteringLogic> _instances = new HashMap<>();

	 public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::FilteringLogic";

	 public static final FilteringLogic AND = new FilteringLogic(FQ_TYPE_NAME + "::AND");

	 public static final FilteringLogic OR = new FilteringLogic(FQ_TYPE_NAME + "::OR");
}
