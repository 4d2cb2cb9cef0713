/*
 * Model-backed descriptor that carries one built-in Boolean as its value attribute. The public
 * constructor builds a creation request for this type, runs the empty constructor hook and
 * completes the request. create then sets the value, so callers get a descriptor already holding
 * the given flag.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class BooleanDescriptor extends PrimitiveTypeInstanceDescriptor {
	/**
	 * Bound to the model property named in FQPropertyNames.value; it is empty until set, as create
	 * does.
	 */
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> value = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>(
			"rs::sol::ZaldaTo::server::BuiltInDomains::Common::BooleanDescriptor::value", this);

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::BooleanDescriptor";

	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			"rs::sol::ZaldaTo::server::BuiltInDomains::Common::BooleanDescriptor");

	public static final class FQPropertyNames {
		public static final String value = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::BooleanDescriptor::value";

		private FQPropertyNames() {
		}
	}

	public static final class PROPERTIES {
		public static final IProperty value = Repository.getRepository()
				.getProperty("rs::sol::ZaldaTo::server::BuiltInDomains::Common::BooleanDescriptor::value");

		private PROPERTIES() {
		}
	}

	protected BooleanDescriptor(IObjectID objID) {
		super(objID);
	}

	protected BooleanDescriptor(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	/**
	 * Runs constructor() and then completeRequest() in that order, and only after the value field
	 * exists.
	 */
	public BooleanDescriptor() {
		this(
				new ZaldaToCreateInstanceRequest(
						"rs::sol::ZaldaTo::server::BuiltInDomains::Common::BooleanDescriptor"));
		constructor();
		completeRequest();
	}

	/**
	 * Left empty, so nothing from the superclass hook runs here.
	 */
	@Override
	public void constructor() {
	}

	/**
	 * For example, create(true) stores the built-in Boolean.valueOf(true) in value.
	 */
	public static BooleanDescriptor create(boolean bool) {
		BooleanDescriptor newInstance = new BooleanDescriptor();
		newInstance.value.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(bool));
		return newInstance;
	}

}
