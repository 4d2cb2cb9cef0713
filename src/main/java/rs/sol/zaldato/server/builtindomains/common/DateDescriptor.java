/*
 * Descriptor that carries one built-in Date as its value attribute. Both create factories build
 * the descriptor through the public constructor, which runs the empty hook and completes the
 * creation request, and then set value. The four-argument factory also passes monthOffset through
 * to the Date constructor; no check or arithmetic is done on any part of the date here.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Date;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class DateDescriptor extends PrimitiveTypeInstanceDescriptor {
	/**
	 * Bound to the model property named in FQPropertyNames.value, and empty until a factory sets
	 * it.
	 */
	public IAttributeValue<Date> value = new ZaldaToAttributeValue<Date>(
			"rs::sol::ZaldaTo::server::BuiltInDomains::Common::DateDescriptor::value", this);

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::DateDescriptor";

	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			"rs::sol::ZaldaTo::server::BuiltInDomains::Common::DateDescriptor");

	public static final class FQPropertyNames {
		public static final String value = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::DateDescriptor::value";

		private FQPropertyNames() {
		}
	}

	public static final class PROPERTIES {
		public static final IProperty value = Repository.getRepository()
				.getProperty("rs::sol::ZaldaTo::server::BuiltInDomains::Common::DateDescriptor::value");

		private PROPERTIES() {
		}
	}

	protected DateDescriptor(IObjectID objID) {
		super(objID);
	}

	protected DateDescriptor(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public DateDescriptor() {
		this(
				new ZaldaToCreateInstanceRequest(
						"rs::sol::ZaldaTo::server::BuiltInDomains::Common::DateDescriptor"));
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
	 * Year, month and day go to new Date in that order, unchanged.
	 */
	public static DateDescriptor create(int year, int month, int dayOfMonth) {
		DateDescriptor newInstance = new DateDescriptor();
		newInstance.value.set(new Date(year, month, dayOfMonth));

		return newInstance;
	}

	/**
	 * Same as the three-argument factory, but monthOffset is passed as a fourth argument to Date.
	 */
	public static DateDescriptor create(int year, int month, int dayOfMonth, int monthOffset) {
		DateDescriptor newInstance = new DateDescriptor();
		newInstance.value.set(new Date(year, month, dayOfMonth, monthOffset));

		return newInstance;
	}
}
