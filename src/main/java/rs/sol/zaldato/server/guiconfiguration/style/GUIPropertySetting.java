/*
 * Defines a GUI style setting aimed at UML properties and ranks how closely it fits a given
 * property. A setting is narrowed by an optional kind, checked through appliesTo, and by an
 * optional specific element. That element is stored as an element descriptor and may name one
 * property or a classifier. getMatchingRate combines the two into a rank where a lower value is
 * more specific, and create builds a setting already attached to its owning context.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.builtindomains.common.MElementDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIPropertySetting extends GUIItemSetting
{
	/**
	 * Optional filter on which properties match; while it is null, appliesTo accepts both
	 * attributes and association ends.
	 */
	@Deprecated
	public IAttributeValue<PropertyKind>	kind	= new ZaldaToAttributeValue("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIPropertySetting::kind", this);		                           
	
	// Metadata
	public static final class FQPropertyNames
	{	
		public static final String	kind = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIPropertySetting::kind";		                           
		public static final String	specificElement = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIPropertySetting::specificElement";		                           
		private FQPropertyNames() {}
	}
	
	public static final class PROPERTIES
	{
		/**
		 * These lookups run when the nested class is first initialized, so the repository must
		 * already hold these fully qualified names by then.
		 */
		public static final IProperty	kind = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIPropertySetting::kind");		                           
		public static final IProperty	specificElement = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIPropertySetting::specificElement");		                           
		private PROPERTIES() {}
	}
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIPropertySetting";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	// Constructors
	@Deprecated
	protected GUIPropertySetting(IObjectID objID) { super(objID); }
	@Deprecated
	protected GUIPropertySetting(ZaldaToCreateInstanceRequest req) { super(req); }
	/**
	 * The order matters: the request constructor builds the instance for this type name,
	 * constructor() then runs the initialization chain up the hierarchy, and completeRequest()
	 * runs last, after initialization.
	 */
	public GUIPropertySetting() {
		this(new ZaldaToCreateInstanceRequest(GUIPropertySetting.FQ_TYPE_NAME));
	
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
	public int getMatchingRate(IElement el){
		// Anything that is not an IProperty, null included, can never match and scores -1.
		if (el==null || !(el instanceof IProperty)){ return -1; }
		
			IProperty p = (IProperty)el;
			if(!appliesTo(kind.val(), p)){ return -1; }							
			// Example: a setting whose element is class C scores 1 for a property featured by C
			// and -1 for a property of another class. A setting with no element scores 2 for every
			// property that passes the kind filter.
			INamedElement specificElement = getSpecificElement();				
			if (specificElement instanceof IProperty){
				if (p == specificElement){
					return 0;
				}					
			}else if (specificElement instanceof IClassifier){
				if (p.getFeaturingClassifier() == specificElement){
					return 1;
				}
			}else if (specificElement == null){
				return 2;
			}
			return -1;		
	}
	@Deprecated
	public IAssociationEndInstance<MElementDescriptor>	specificElement	= new ZaldaToAssociationEndInstance(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIPropertySetting::specificElement");	
	/**
	 * Unwraps the stored descriptor to the element it describes, or yields null when none is set;
	 * getMatchingRate treats null as the broadest match.
	 */
	public INamedElement getSpecificElement() {
		return specificElement.val() != null ? specificElement.val().getElement() : null;
	}
	
	/**
	 * A null kind accepts every property, and any PropertyKind value other than ATTRIBUTE or
	 * ASSOC_END raises AssertionError. GUISlotSetting also calls this with a slot's property.
	 */
	public static boolean appliesTo(PropertyKind kind, IProperty p) {
		if (kind == null){
			return true;
		} else if (kind == PropertyKind.ATTRIBUTE) {
			return p.isAttribute();
		} else if (kind == PropertyKind.ASSOC_END) {
			return p.isAssociationEnd();
		} else {
			throw new AssertionError();
		}		
	}
		

	/**
	 * Links the new setting to context and wraps el in a descriptor, leaving kind unset so both
	 * property kinds pass. The descriptor is cast to MElementDescriptor, so any other descriptor
	 * type raises ClassCastException here.
	 */
	public static GUIPropertySetting create(GUIContext context, IElement el) {
		GUIPropertySetting result = new GUIPropertySetting();
		result.owner.set(context);
		result.specificElement.set((MElementDescriptor) ElementDescriptor.create(el));
		return result;
	}


	public void setKind(PropertyKind kind) {
		this.kind.set(kind);
	}
	

	public PropertyKind getKind() {
		return kind.val();
	}


	
}
