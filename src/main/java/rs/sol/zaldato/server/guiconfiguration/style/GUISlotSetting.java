/*
 * Defines a GUI style setting aimed at ISlot elements and ranks how closely it fits a given slot.
 * It reuses GUIPropertySetting.appliesTo on the slot's property to filter by kind. It then
 * compares its optional specific element against the slot itself, the slot's property or that
 * property's featuring classifier. create attaches a new setting to its context and stores an
 * element descriptor only when an element is given.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUISlotSetting extends GUIItemSetting
{
	/**
	 * While null, slots of either property kind pass the filter; see GUIPropertySetting.appliesTo.
	 */
	@Deprecated
	public IAttributeValue<PropertyKind> kind = new ZaldaToAttributeValue("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISlotSetting::kind", this);		                           
	
	// Metadata
	public static final class FQPropertyNames
	{	
		public static final String	kind = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISlotSetting::kind";		                           
		public static final String	specificElement = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISlotSetting::specificElement";		                           
		private FQPropertyNames() {}
	}
	
	public static final class PROPERTIES
	{
		public static final IProperty	kind = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISlotSetting::kind");		                           
		public static final IProperty	specificElement = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISlotSetting::specificElement");		                           
		private PROPERTIES() {}
	}
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISlotSetting";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	// Constructors
	@Deprecated
	protected GUISlotSetting(IObjectID objID) { super(objID); }
	@Deprecated
	protected GUISlotSetting(ZaldaToCreateInstanceRequest req) { super(req); }
	/**
	 * Order matters as in the other settings: build from the request, run constructor(), then
	 * completeRequest().
	 */
	public GUISlotSetting() {
		this(new ZaldaToCreateInstanceRequest(GUISlotSetting.FQ_TYPE_NAME));
	
		constructor();

		completeRequest();
	}
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();		
	}
	@Override
	@Deprecated
	public int getMatchingRate(IElement el) {
		// Returns -1 when there is no match; otherwise smaller is more specific: 0 for this exact
		// slot, 1 for its property, 2 for that property's featuring classifier, 3 for a setting
		// with no element.
		if (el == null || !(el instanceof ISlot)) { return -1; }
		ISlot slot = (ISlot)el;
		// The kind filter runs before any element check, so an ATTRIBUTE setting scores -1 for a
		// slot of an association end even when its specific element is that very slot.
		if(!GUIPropertySetting.appliesTo(kind.val(), slot.getProperty())){ return -1; }
		IElement specificElement = getSpecificElement();
		// Only the branch matching the element's type is tried. Example: an element of property P
		// scores 1 for every slot of P but -1 for a slot of another property, even when both
		// properties share a classifier.
		if (specificElement instanceof ISlot) {
			if (slot == specificElement) {
				return 0;
			}
		}else if(specificElement instanceof IProperty){
			if (slot.getProperty() == specificElement){
				return 1;
			}
		}else if(specificElement instanceof IClassifier){
			if ((slot).getProperty().getFeaturingClassifier() == specificElement){
				return 2;
			}
		}else if (specificElement == null){
			return 3;
		}
		return -1;
	}
	@Deprecated
	public IAssociationEndInstance<ElementDescriptor>	specificElement	= new ZaldaToAssociationEndInstance(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISlotSetting::specificElement");	
	
	/**
	 * Returns a plain IElement, which covers the slot, property and classifier cases tested in
	 * getMatchingRate; null means no element is set.
	 */
	public IElement getSpecificElement() {
		return specificElement.val() != null ? specificElement.val().getElement() : null;
	}
	
	/**
	 * A null specificElement leaves the association end empty, so the setting matches every slot
	 * that passes the kind filter with rate 3.
	 */
	public static GUISlotSetting create(GUIContext context, IElement specificElement) {
		GUISlotSetting setting = new GUISlotSetting();
		setting.owner.set(context);
		if (specificElement != null) {
			setting.specificElement.set(ElementDescriptor.create(specificElement));
		}
		return setting;
	}

	/**
	 * Changing the kind changes which slots pass appliesTo; a value other than null, ATTRIBUTE or
	 * ASSOC_END makes getMatchingRate throw AssertionError.
	 */
	public void setKind(PropertyKind kind) {
		this.kind.set(kind);
	}

	public PropertyKind getKind() {
		return kind.val();
	}
	
	
}
