/*
 * Descriptor that carries one built-in DateTime as its value attribute. create builds the
 * descriptor through the public constructor, which runs the empty hook and completes the creation
 * request. It then stores a DateTime made from the given int timestamp.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.DateTime;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class DateTimeDescriptor extends PrimitiveTypeInstanceDescriptor {
	/**
	 * Bound to the model property named in FQPropertyNames.value, and set only through create.
	 */
	public IAttributeValue<DateTime> value = new ZaldaToAttributeValue<DateTime>(
			"rs::sol::ZaldaTo::server::BuiltInDomains::Common::DateTimeDescriptor::value", this);

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::DateTimeDescriptor";

	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			"rs::sol::ZaldaTo::server::BuiltInDomains::Common::DateTimeDescriptor");

	public static final class FQPropertyNames {
		public static final String value = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::DateTimeDescriptor::value";

		private FQPropertyNames() {
		}
	}

	public static final class PROPERTIES {
		public static final IProperty value = Repository.getRepository()
				.getProperty("rs::sol::ZaldaTo::server::BuiltInDomains::Common::DateTimeDescriptor::value");

		private PROPERTIES() {
		}
	}

	protected DateTimeDescriptor(IObjectID objID) {
		super(objID);
	}

	protected DateTimeDescriptor(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public DateTimeDescriptor() {
		this(
				new ZaldaToCreateInstanceRequest(
						"rs::sol::ZaldaTo::server::BuiltInDomains::Common::DateTimeDescriptor"));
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
	 * The timestamp is an int and is handed unchanged to new DateTime, with no conversion done
	 * here.
	 */
	public static DateTimeDescriptor create(int timestamp) {
		DateTimeDescriptor newInstance = new DateTimeDescriptor();
		newInstance.value.set(new DateTime(timestamp));

		return newInstance;
	}
}
