/*
 * Descriptor that carries one built-in Color as its value attribute. Each of the three create
 * factories builds the descriptor through the public constructor, which runs the empty hook and
 * completes the creation request, and then sets value. The factories differ only in the Color
 * constructor they call: one packed int, three channels, or four channels.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Color;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ColorDescriptor extends PrimitiveTypeInstanceDescriptor {
	/**
	 * Bound to the model property named in FQPropertyNames.value, and set only by the factories.
	 */
	public IAttributeValue<Color> value = new ZaldaToAttributeValue<Color>(
			"rs::sol::ZaldaTo::server::BuiltInDomains::Common::ColorDescriptor::value", this);

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::ColorDescriptor";

	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			"rs::sol::ZaldaTo::server::BuiltInDomains::Common::ColorDescriptor");

	public static final class FQPropertyNames {
		public static final String value = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::ColorDescriptor::value";

		private FQPropertyNames() {
		}
	}

	public static final class PROPERTIES {
		public static final IProperty value = Repository.getRepository()
				.getProperty("rs::sol::ZaldaTo::server::BuiltInDomains::Common::ColorDescriptor::value");

		private PROPERTIES() {
		}
	}

	protected ColorDescriptor(IObjectID objID) {
		super(objID);
	}

	protected ColorDescriptor(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public ColorDescriptor() {
		this(
				new ZaldaToCreateInstanceRequest(
						"rs::sol::ZaldaTo::server::BuiltInDomains::Common::ColorDescriptor"));
		constructor();
		completeRequest();
	}

	/**
	 * Empty, and it does not chain to the superclass hook.
	 */
	@Override
	public void constructor() {
	}

	/**
	 * The single int is passed unchanged to Color(int).
	 */
	public static ColorDescriptor create(int argb) {
		ColorDescriptor newInstance = new ColorDescriptor();
		newInstance.value.set(new Color(argb));

		return newInstance;
	}

	/**
	 * The three channels go to Color(red, green, blue) in that order; no alpha is given.
	 */
	public static ColorDescriptor create(int red, int green, int blue) {
		ColorDescriptor newInstance = new ColorDescriptor();
		newInstance.value.set(new Color(red, green, blue));

		return newInstance;
	}

	/**
	 * Alpha is the last argument and follows the three color channels.
	 */
	public static ColorDescriptor create(int red, int green, int blue, int alpha) {
		ColorDescriptor newInstance = new ColorDescriptor();
		newInstance.value.set(new Color(red, green, blue, alpha));

		return newInstance;
	}
}
