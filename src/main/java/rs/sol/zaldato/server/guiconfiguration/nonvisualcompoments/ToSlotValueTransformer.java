/*
 * Picks one value out of a multi-valued slot. transform reads the slot named by propertyName on a
 * classifier instance and returns the first value that match accepts. The base match accepts every
 * value unless donwcastToClassFQName resolves to a UML class, in which case only instances of that
 * class pass. Subclasses override match to add their own test. The static create factory builds a
 * transformer for a given property, and fillInfo sends that property's encoded name to the client.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.ToSlotValueTransformerInfo;
import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

@Deprecated
public class ToSlotValueTransformer extends Transformer {

	public static final class FQPropertyNames {
		public static final String propertyName = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueTransformer::propertyName";
		public static final String donwcastToClassFQName = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueTransformer::donwcastToClassFQName";

		private FQPropertyNames() {}
	}

	public static final class PROPERTIES {
		/**
		 * Both properties are resolved from the repository when PROPERTIES is first initialized.
		 */
		public static final IProperty propertyName = Repository.getRepository()
				.getProperty(FQPropertyNames.propertyName);
		public static final IProperty donwcastToClassFQName = Repository.getRepository()
				.getProperty(FQPropertyNames.donwcastToClassFQName);

		private PROPERTIES() {}
	}

	//< rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueTransformer::propertyName
	//  Type: Text
	public IAttributeValue<Text> propertyName = new ZaldaToAttributeValue<Text>(FQPropertyNames.propertyName, this);
	//>

	//< rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueTransformer::donwcastToClassFQName
	//  Type: Text
	public IAttributeValue<Text> donwcastToClassFQName = new ZaldaToAttributeValue<Text>(FQPropertyNames.donwcastToClassFQName, this);
	//>

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueTransformer";
	/**
	 * Resolved once at class initialization.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	//<GENERATED CONSTRUCTOR>

	@Deprecated
	protected ToSlotValueTransformer(IObjectID objID) {
		super(objID);
	}

	@Deprecated
	protected ToSlotValueTransformer(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	//< default constructor of rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueTransformer
	public ToSlotValueTransformer() {
		// The chain reaches Transformer's request constructor, which sets complain to FALSE. The
		// constructor() hook and completeRequest() then run, in that order.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	//>

	//<GENERATED CONSTRUCTOR>
	
	//< constructor of rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueTransformer
	@Override
	public void constructor() {
	}
	//>

	//<GENERATED METHODS>

	//< method res rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueTransformer::transform(rs::sol::ZaldaTo::server::UML::Concepts::IElement el)
	@Override
	public IElement transform(IElement el) {
		// A null input or a non-classifier element gives null rather than an exception.
		if(el==null|| !(el instanceof IClassifierInstance)){
			return null;
		}
		IClassifierInstance instance = (IClassifierInstance)el;
		// The slot name is re-read from propertyName on every call.
		ISlot<?> slot = instance.getSlot(Text.stringValue(propertyName));
		// If the instance has no slot with that name, the result is null.
		if(slot == null){
			return null;
		}
		// first slot value accepted by match()
		for(Object i : slot.read()){
			// Each value is cast to IClassifierInstance before testing, so a value of any other
			// kind throws ClassCastException. The order of read() decides which of several
			// accepted values wins. For example, with values [A, B] where only B is an instance of
			// the downcast class, B is returned.
			if(match((IClassifierInstance)i)){
				return (IClassifierInstance)i;
			}
		}
		// The result is also null when the slot is empty or no value is accepted.
		return null;
	}
	//>

	//< method res rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueTransformer::match(rs::sol::ZaldaTo::server::UML::Concepts::Runtime::IClassifierInstance instance)
	protected boolean match(IClassifierInstance instance) {
		// The class is resolved again for every value tested, because the text is looked up on
		// each call.
		IClass downCastToClass = getDownCastToClass();
		if(downCastToClass==null){
			// With no resolvable downcast class every value passes, so transform returns the
			// slot's first value.
			return true;
		} else {
			return instance.isInstanceOf(downCastToClass);
		}
	}
	//>

	//< method rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueTransformer::createInfo()
	@Override
	public ComponentInfo createInfo() {
		return new ToSlotValueTransformerInfo();
	}

	@Override
	public void fillInfo(ComponentInfo info) {
		// The cast means info must be a ToSlotValueTransformerInfo or a subtype of it. The
		// property name is sent as the repository's code, not as raw text.
		ToSlotValueTransformerInfo tsvti = (ToSlotValueTransformerInfo) info;
		tsvti.propertyFQName = Repository.getRepository().getFQNameCode(Text.stringValue(propertyName));
	}
	//>

	//< method rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueTransformer::getDownCastToClass()
	public IClass getDownCastToClass(){
		// The text is turned into a model element of type IClass. match treats a null result as
		// "no filter".
		return ReflectionUtils.getMElement(Text.stringValue(donwcastToClassFQName),IClass.class);
	}
	//>

	//< method rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueTransformer::create(rs::sol::ZaldaTo::server::UML::Concepts::Reflection::IProperty property)
	static public ToSlotValueTransformer create(IProperty property){
		// The default constructor has already completed the create request before propertyName is
		// set. donwcastToClassFQName stays unset, so the new transformer accepts any value and
		// returns the first one.
		ToSlotValueTransformer result=new ToSlotValueTransformer();
		// The property's fully qualified name is stored, which is the form that transform later
		// passes to getSlot.
		result.propertyName.set(new Text(property.getFQName()));
		return result;
	}
	//>
	//>
}
