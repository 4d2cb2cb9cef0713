/*
 * Descriptor that carries one built-in Currency amount as its value attribute. create builds the
 * descriptor through the public constructor, which runs the empty hook and completes the creation
 * request. It then wraps the given BigDecimal in a new Currency and stores it in value.
 */
package rs.sol.zaldato.server.builtindomains.common;

import java.math.BigDecimal;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Currency;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class CurrencyDescriptor extends PrimitiveTypeInstanceDescriptor {
	/**
	 * Bound to the model property named in FQPropertyNames.value, and empty until create sets it.
	 */
	public IAttributeValue<Currency> value = new ZaldaToAttributeValue<Currency>(
			"rs::sol::ZaldaTo::server::BuiltInDomains::Common::CurrencyDescriptor::value",
			this);

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::CurrencyDescriptor";

	public static final IClass CLASSIFIER = Repository
			.getRepository().getUMLClass(
					"rs::sol::ZaldaTo::server::BuiltInDomains::Common::CurrencyDescriptor");

	public static final class FQPropertyNames {
		public static final String value =
				"rs::sol::ZaldaTo::server::BuiltInDomains::Common::CurrencyDescriptor::value";

		private FQPropertyNames() {
		}
	}

	public static final class PROPERTIES {
		public static final IProperty value =
				Repository
						.getRepository()
						.getProperty(
								"rs::sol::ZaldaTo::server::BuiltInDomains::Common::CurrencyDescriptor::value");

		private PROPERTIES() {
		}
	}

	protected CurrencyDescriptor(IObjectID objID) {
		super(objID);
	}

	protected CurrencyDescriptor(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public CurrencyDescriptor() {
		this(
				new ZaldaToCreateInstanceRequest(
						"rs::sol::ZaldaTo::server::BuiltInDomains::Common::CurrencyDescriptor"));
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
	 * The BigDecimal goes straight to new Currency(amount), with no scaling or rounding done here.
	 */
	public static CurrencyDescriptor create(BigDecimal amount) {
		CurrencyDescriptor newInstance = new CurrencyDescriptor();
		newInstance.value.set(new Currency(amount));

		return newInstance;
	}
}
