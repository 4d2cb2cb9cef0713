/*
 * Narrows the slot-value search of ToSlotValueTransformer. The inherited transform walks the
 * values of the slot named by propertyName and returns the first one that match accepts. This
 * override of match accepts a value only when that value's own slot, named by targetPropertyName,
 * holds the instance referenced through the targetValue association end. It does not call
 * super.match, so the parent's downcast filter is not applied here. fillInfo builds on the
 * parent's info by adding the encoded target property name.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.ToSlotValueByPropertyTransformerInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ClassifierInstanceDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

@Deprecated
public class ToSlotValueByPropertyTransformer extends ToSlotValueTransformer {

	public static final class FQPropertyNames {
		public static final String targetPropertyName = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueByPropertyTransformer::targetPropertyName";
		public static final String targetValue = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueByPropertyTransformer::targetValue";

		private FQPropertyNames() {}
	}

	public static final class PROPERTIES {
		/**
		 * Both properties are resolved from the repository when PROPERTIES is first initialized.
		 */
		public static final IProperty targetPropertyName = Repository.getRepository()
				.getProperty(FQPropertyNames.targetPropertyName);
		public static final IProperty targetValue = Repository.getRepository()
				.getProperty(FQPropertyNames.targetValue);

		private PROPERTIES() {}
	}

	//< rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueByPropertyTransformer::targetPropertyName
	//  Type: Text
	public IAttributeValue<Text> targetPropertyName = new ZaldaToAttributeValue<Text>(FQPropertyNames.targetPropertyName, this);
	//>

	//< rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueByPropertyTransformer::targetValue
	//  Type: ClassifierInstanceDescriptor
	public IAssociationEndInstance<ClassifierInstanceDescriptor> targetValue = new ZaldaToAssociationEndInstance<ClassifierInstanceDescriptor>(this, FQPropertyNames.targetValue);
	//>

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueByPropertyTransformer";
	/**
	 * Resolved once at class initialization.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	//<GENERATED CONSTRUCTOR>

	@Deprecated
	protected ToSlotValueByPropertyTransformer(IObjectID objID) {
		super(objID);
	}

	@Deprecated
	protected ToSlotValueByPropertyTransformer(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	//< default constructor of rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueByPropertyTransformer
	public ToSlotValueByPropertyTransformer() {
		// The chain reaches Transformer's request constructor, which defaults complain to FALSE.
		// The constructor() hook and completeRequest() then run, in that order.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	//>

	//<GENERATED CONSTRUCTOR>
	
	//< constructor of rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueByPropertyTransformer
	@Override
	public void constructor() {
		super.constructor();
	}
	//>

	//<GENERATED METHODS>

	//< method rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueByPropertyTransformer::match(rs::sol::ZaldaTo::server::UML::Concepts::Runtime::IClassifierInstance)
	@Override
	protected boolean match(IClassifierInstance instance) {
		// Each candidate is tested through its own slot with the target name. A candidate whose
		// getSlot returns null for that name is rejected.
		ISlot targetSlot = instance.getSlot(Text.stringValue(targetPropertyName));
		if(targetSlot == null){
			return false;
		}
		// Equality is decided by the target instance's equals, with the slot's value as the
		// argument. getTargetValue is re-read for every candidate. For example, if
		// targetPropertyName names a status property and targetValue refers to instance X, the
		// first candidate whose status slot holds X is returned by the inherited loop.
		if(getTargetValue().equals(targetSlot.val())){
			return true;
		}
		return false;
	}
	//>

	//< method res rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueByPropertyTransformer::createInfo()
	@Override
	public ComponentInfo createInfo() {
		return new ToSlotValueByPropertyTransformerInfo();
	}

	@Override
	public void fillInfo(ComponentInfo info) {
		// The parent's fillInfo runs first and sets propertyFQName. The same info object is then
		// cast to the subclass info type, so it must pass both casts; the object from this class's
		// createInfo is the expected input.
		super.fillInfo(info);
		ToSlotValueByPropertyTransformerInfo tsvbpti = (ToSlotValueByPropertyTransformerInfo)info;
		// The target property name is sent as the repository's code for the name, not as the raw
		// text.
		tsvbpti.targetPropretyFQName = Repository.getRepository().getFQNameCode(Text.stringValue(targetPropertyName));
	}
	//>

	//< method rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::ToSlotValueByPropertyTransformer::getTargetValue()
	public IClassifierInstance getTargetValue(){
		// Follows the association end to its descriptor and returns the classifier instance it
		// holds.
		return targetValue.val().getElement();
	}
	//>
	//>
}
