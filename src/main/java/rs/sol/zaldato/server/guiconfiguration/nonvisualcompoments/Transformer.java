/*
 * Abstract base for the GUI configuration transformers. It holds the complain flag, sets that flag
 * to FALSE when an instance is created through a create request, and declares transform,
 * createInfo and fillInfo for subclasses to implement. complain(String) lets a subclass raise an
 * IllegalStateException when the flag is true. The static transform forwards to the instance
 * method, offering a form that takes the transformer as an argument.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.ITransformer;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public abstract class Transformer extends ObjectOfClass implements ITransformer {

	public static final class FQPropertyNames {
		public static final String complain = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::Transformer::complain";

		private FQPropertyNames() {}
	}

	public static final class PROPERTIES {
		/**
		 * Resolved from the repository when PROPERTIES is first initialized.
		 */
		public static final IProperty complain = Repository.getRepository()
				.getProperty(FQPropertyNames.complain);

		private PROPERTIES() {}
	}

	//< rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::Transformer::complain
	//  Type: Boolean
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> complain = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>(FQPropertyNames.complain, this);
	//>

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::Transformer";
	/**
	 * Resolved once at class initialization.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	//<GENERATED CONSTRUCTOR>

	@Deprecated
	protected Transformer(IObjectID objID) {
		// Unlike the request constructor, this path leaves complain untouched.
		super(objID);
	}

	@Deprecated
	protected Transformer(ZaldaToCreateInstanceRequest req) {
		super(req);
		// Setting the default here means every request-created subclass instance starts with
		// complain FALSE. The assignment happens before the subclass's constructor() hook and
		// completeRequest() run.
		this.complain.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
	}
	
	//< default constructor of rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::Transformer
	public Transformer() {
		// Since the class is abstract, this constructor can only be reached from a subclass
		// constructor. The request it builds names this abstract type, not the subclass.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	//>

	//<GENERATED CONSTRUCTOR>
	
	//< constructor of rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::Transformer
	@Override
	public void constructor() {
		// Only delegates to ObjectOfClass's hook. The subclasses shown here call it through
		// super.constructor(), except ToSlotValueTransformer, whose hook is empty.
		super.constructor();
	}
	//>

	// throws only when the complain attribute is set
	protected void complain(String message) {
		// With the flag TRUE, a call such as complain("x") from a ToSlotValueTransformer throws
		// with the message "x (class: " followed by that runtime class name and ")". With the flag
		// FALSE the call returns and the message is discarded.
		if(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValue(complain)){
			throw new IllegalStateException(message + " (class: " + getClass().getName() + ")");
		}
	}

	//<GENERATED METHODS>

	//< method res rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::Transformer::transform(rs::sol::ZaldaTo::server::UML::Concepts::IElement el)
	@Override
	abstract public IElement transform(IElement el);
	//>

	//< method res rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::Transformer::createInfo()
	abstract public ComponentInfo createInfo();
	//>

	//< method void rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::Transformer::fillInfo(res rs::sol::ZaldaTo::client::common::info::ComponentInfo info)
	abstract public void fillInfo(ComponentInfo info);
	//>

	//< method res rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::Transformer::transform(rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::Transformer transformer, rs::sol::ZaldaTo::server::uml::concepts::IElement el)
	static public IElement transform(Transformer transformer, IElement el){
		// A null transformer throws NullPointerException. el is passed through unchanged, so how
		// null or unexpected elements are handled is up to the subclass.
		return transformer.transform(el);
	}
	//>

	//>
}
