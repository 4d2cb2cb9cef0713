/*
 * Maps a model element to one of its own slots. transform casts the input to a class instance and
 * asks it for the slot whose name is the text of the propertyName attribute. It reads that
 * attribute on each call, so the name in effect is whatever is set at that moment. createInfo
 * gives the client an empty info object, and fillInfo adds nothing to it.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.ToSlotTransformerInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

@Deprecated
public class ToSlotTransformer extends Transformer {

	public static final class FQPropertyNames {
		public static final String propertyName = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotTransformer::propertyName";

		private FQPropertyNames() {}
	}

	public static final class PROPERTIES {
		/**
		 * The property is resolved from the repository by its fully qualified name when this
		 * nested class is first initialized.
		 */
		public static final IProperty propertyName = Repository.getRepository()
				.getProperty(FQPropertyNames.propertyName);

		private PROPERTIES() {}
	}

	//< rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotTransformer::propertyName
	//  Type: Text
	public IAttributeValue<Text> propertyName = new ZaldaToAttributeValue<Text>(FQPropertyNames.propertyName, this);
	//>

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotTransformer";
	/**
	 * The lookup runs once, when this class is initialized, and every instance shares the result.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	//<GENERATED CONSTRUCTOR>

	@Deprecated
	protected ToSlotTransformer(IObjectID objID) {
		super(objID);
	}

	@Deprecated
	protected ToSlotTransformer(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	//< default constructor of rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotTransformer
	public ToSlotTransformer() {
		// The request names this concrete type. Passing it up the chain reaches Transformer's
		// request constructor, which sets complain to FALSE. Only after that do the constructor()
		// hook and completeRequest() run, in that order.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	//>

	//<GENERATED CONSTRUCTOR>
	
	//< constructor of rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotTransformer
	@Override
	public void constructor() {
		super.constructor();
	}
	//>

	//< method res rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotTransformer::transform(rs::sol::ZaldaTo::server::UML::Concepts::IElement el)
	@Override
	public IElement transform(IElement el) {
		// A null input gives null instead of failing in the cast below.
		if(el==null){
			return null;
		}
		// There is no instanceof guard here, so any non-null element that is not an IClassInstance
		// throws ClassCastException.
		IClassInstance instance = (IClassInstance)el;
		// The slot object itself is returned, not the values it holds.
		ISlot slot = instance.getSlot(Text.stringValue(propertyName));
		return slot;
	}
	//>

	//<GENERATED METHODS>

	//< method res rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotTransformer::createInfo()
	@Override
	public ComponentInfo createInfo() {
		// Each call returns a new info object. Because fillInfo is empty, the object reaches the
		// client without any settings from this transformer.
		return new ToSlotTransformerInfo();
	}

	@Override
	public void fillInfo(ComponentInfo info) {
	}
	//>

	//>
}
