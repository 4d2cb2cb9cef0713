/*
 * Fixed enumeration of three vertical alignments, TOP, MIDDLE and BOTTOM, each built once in the
 * static block. Each literal is registered under its uqName, so fromString can look it up.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import java.util.HashMap;
import java.util.Map;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.InstanceOfEnumeration;

public class VerticalAlignment extends InstanceOfEnumeration implements Comparable<VerticalAlignment> {
	public static final VerticalAlignment TOP;
	public static final VerticalAlignment BOTTOM;
	public static final VerticalAlignment MIDDLE;

	public static VerticalAlignment fromString(String uqName) {
		// Returns null for any name that was never registered, since HashMap.get yields null for
		// an absent key.
		return _instances.get(uqName);
	}
	private VerticalAlignment(String name) {
		super(name);
		_instances.put(getLiteral().getUQName(), this);
	}
	private static Map<String, VerticalAlignment> _instances = new HashMap<>();
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::VerticalAlignment";

	// literals are created only after _instances exists, since the constructor registers into it
	static {
		TOP = new VerticalAlignment(FQ_TYPE_NAME + "::TOP");
		BOTTOM = new VerticalAlignment(FQ_TYPE_NAME + "::BOTTOM");
		MIDDLE = new VerticalAlignment(FQ_TYPE_NAME + "::MIDDLE");
	}

	@Override
	public int compareTo(VerticalAlignment other) {
		// Orders TOP < MIDDLE < BOTTOM. For example, MIDDLE vs TOP reaches the third test and
		// gives 1, while MIDDLE vs BOTTOM falls through to the final -1.
		if (this == other) return 0;
		if (this == TOP) return -1;
		if (this == BOTTOM) return 1;
		if (other == TOP) return 1;
		return -1;
	}
}
