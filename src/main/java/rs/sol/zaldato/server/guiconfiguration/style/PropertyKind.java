/*
 * Defines an enumeration whose literals register themselves, keyed by unqualified literal name, so
 * fromString can look them up.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import java.util.HashMap;
import java.util.Map;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.InstanceOfEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;

public class PropertyKind extends InstanceOfEnumeration {

	/**
	 * Returns null for a name no literal registered.
	 */
	public static PropertyKind fromString(String uqName) {
		return _instances.get(uqName);
	}

	private PropertyKind(String name) {
		super(name);
		_instances.put(this.getLiteral().getUQName(),this);
	}

	/**
	 * Must stay above the literals: static fields initialize in textual order, so declared later,
	 * the constructors would put into a null map.
	 */
	private static Map<String,PropertyKind> _instances = new HashMap<String,PropertyKind>();

	public static final PropertyKind ASSOC_END = new PropertyKind(PropertyKind.FQ_TYPE_NAME + "::ASSOC_END");
	public static final PropertyKind ATTRIBUTE = new PropertyKind(PropertyKind.FQ_TYPE_NAME +  "::ATTRIBUTE");
	/**
	 * A compile-time constant, so the literals above can use it despite its later declaration.
	 */
	public static final String FQ_TYPE_NAME ="rs::sol::ZaldaTo::server::GUIConfiguration::Style::PropertyKind";
	public static final IEnumeration CLASSIFIER = Repository.getRepository().getEnumeration(FQ_TYPE_NAME);

}
