/*
 * Declares an abstract model-backed component with four Text slots: input, yes, no and
 * booleanResult. Each slot is bound to its model property by a fully qualified name from
 * FQPropertyNames. Every slot is a field created with this component as its owner, and ipInput and
 * the op* accessors return those same field objects, typed as ISlot<?>, for wiring. Subclasses
 * build new instances through the public constructor, which issues a create request for
 * FQ_TYPE_NAME, runs constructor() and then completeRequest().
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public abstract class GUIFilterComponent extends GUINonVisualComponent {

	/**
	 * Repository handles for the four slots, looked up by the strings in FQPropertyNames when this
	 * nested class is first initialized, so the strings and the model must agree for these lookups
	 * to resolve.
	 */
	public static final class PROPERTIES {

		public static final IProperty input = Repository.getRepository()
				.getProperty(FQPropertyNames.input);
		public static final IProperty yes = Repository.getRepository()
				.getProperty(FQPropertyNames.yes);
		public static final IProperty no = Repository.getRepository().getProperty(
				FQPropertyNames.no);
		public static final IProperty booleanResult = Repository.getRepository()
				.getProperty(FQPropertyNames.booleanResult);

		private PROPERTIES() {
			// Nothing here.
		}
	}

	public static final class FQPropertyNames {

		/**
		 * Each string is the owning type's FQ_TYPE_NAME followed by :: and the attribute name; the
		 * slot fields below pass these same strings, so changing one here changes the property
		 * that slot binds to.
		 */
		public static final String input = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFilterComponent::input";
		public static final String yes = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFilterComponent::yes";
		public static final String no = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFilterComponent::no";
		public static final String booleanResult = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFilterComponent::booleanResult";

		private FQPropertyNames() {
			// Nothing here.
		}
	}

	@Deprecated
	protected GUIFilterComponent(IObjectID objID) {
		super(objID);
	}

	@Deprecated
	protected GUIFilterComponent(ZaldaToCreateInstanceRequest req) {
		super(req);
	}


	// Naming API

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFilterComponent";

	/**
	 * Resolved once from FQ_TYPE_NAME, when GUIFilterComponent itself is initialized.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			FQ_TYPE_NAME);

	// Creation constructor
	public GUIFilterComponent() {
		// Delegates to the request constructor; Java runs the instance field initializers right
		// after super(req) returns, so the four slots exist before constructor() and
		// completeRequest() run.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));

		// perform default init action
		constructor();
		// The creation request is completed only after constructor() has run its default
		// initialization.
		completeRequest();
	}

	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}

	@Deprecated
	public IAttributeValue<Text> input = new ZaldaToAttributeValue<Text>(
			FQPropertyNames.input, this);

	@Deprecated
	public IAttributeValue<Text> yes = new ZaldaToAttributeValue<Text>(
			FQPropertyNames.yes, this);

	@Deprecated
	public IAttributeValue<Text> no = new ZaldaToAttributeValue<Text>(
			FQPropertyNames.no, this);

	@Deprecated
	public IAttributeValue<Text> booleanResult = new ZaldaToAttributeValue<Text>(
			FQPropertyNames.booleanResult, this);

	/**
	 * Returns the input field itself rather than a wrapper, so bindings made on the result act on
	 * this component's slot.
	 */
	public ISlot<?> ipInput() {
		return input;
	}

	public ISlot<?> opYes() {
		return yes;
	}

	public ISlot<?> opNo() {
		return no;
	}

	public ISlot<?> opBooleanResult() {
		return booleanResult;
	}
}
