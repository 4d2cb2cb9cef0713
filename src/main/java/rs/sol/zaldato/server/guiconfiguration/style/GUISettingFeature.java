/*
 * Base for GUI style setting features: named, described objects that turn a model element into
 * presentation data through the abstract createInfo. A feature is owned either directly by a GUI
 * context or by a GUI item setting, and getContext resolves the context through whichever link is
 * set. Each feature carries a tri-state complain flag that complain(message) reads to decide
 * whether a problem becomes an exception. When the flag is unset, it falls back to the global
 * strict option of GUIConfig. The getters and setters convert between the model attribute values
 * and plain Java types.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIConfig;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public abstract class GUISettingFeature extends ObjectOfClass
{	
	@Deprecated
	public IAttributeValue<Text>	name	= new ZaldaToAttributeValue("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::name", this);	
	@Deprecated
	public IAttributeValue<Text>	description	= new ZaldaToAttributeValue("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::description", this);	
	/**
	 * Unset means defer to GUIConfig's strict option; an explicit true or false overrides that
	 * option in complain(String).
	 */
	@Deprecated
	public IAttributeValue<Boolean>	complain	= new ZaldaToAttributeValue("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::complain", this);	
	
	// Metadata
	public static final class FQPropertyNames
	{	
		public static final String	name = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::name";	
		public static final String	description = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::description";	
		public static final String	complain = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::complain";	
		public static final String	ownerSetting = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::ownerSetting";	
		public static final String	ownerContext = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::ownerContext";	
		private FQPropertyNames() {}
	}		
	public static final class PROPERTIES
	{
		public static final IProperty	name = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::name");	
		public static final IProperty	description = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::description");	
		public static final IProperty	complain = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::complain");	
		public static final IProperty	ownerSetting = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::ownerSetting");	
		public static final IProperty	ownerContext = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::ownerContext");	
		private PROPERTIES() {}
	}
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	// Constructors
	@Deprecated
	protected GUISettingFeature(IObjectID objID) { super(objID); }
	@Deprecated
	protected GUISettingFeature(ZaldaToCreateInstanceRequest req) { 
		super(req);
		// Only instances built from a create request get the "(Unnamed)" default; an instance
		// built from an object ID keeps whatever name it already holds.
		this.name.set(Text.fromString("(Unnamed)"));
	}
	public GUISettingFeature() {
		// Same order as in the subclasses: build from a request for this type name, run
		// constructor(), then completeRequest().
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
	
		constructor();

		completeRequest();
	}
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();		
	}
	
	protected void complain(String message){
		// Example: with complain unset and strict on, complain("x") throws
		// IllegalStateException("x (class: " + runtime class name + ")"). With complain set to
		// false it returns quietly even in strict mode, and with complain set to true it throws
		// even when strict is off.
		if((complain.val() == null && GUIConfig.instance().strict)
			||
			(complain.val()!= null && Boolean.booleanValue(complain))){
			throw new IllegalStateException(message+" (class: "+this.getClass().getName()+")");
		}
	}		
	
	
	
	
	
	
	
	@Deprecated
	public boolean isElementSpecific(){
		return true;
	};
	
	/**
	 * Builds the presentation data for el, given the provider that hosts it; the result type is
	 * left open as Object.
	 */
	public abstract Object createInfo(IElement el, IElementPresentationProvider compositeComponent);
		

	/**
	 * The two ownership ends; a feature hangs off either an item setting or a context, and
	 * getContext checks ownerContext first.
	 */
	@Deprecated
	public IAssociationEndInstance<GUIItemSetting>	ownerSetting	= new ZaldaToAssociationEndInstance(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::ownerSetting");	
	@Deprecated
	public IAssociationEndInstance<GUIContext>	ownerContext	= new ZaldaToAssociationEndInstance(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUISettingFeature::ownerContext");	
	

	
	
	public GUIContext getContext() {
		GUIContext context = ownerContext.val();
		if (context != null) {
			return context;
		} else {
			// Falls back to the owning item setting's context; if neither link is set,
			// ownerSetting.val() is null and this line throws NullPointerException.
			return ownerSetting.val().owner.val();
		}
	}
	
	
	
	public String getName() {
		return Text.stringValueSafe(name);
	}
	
	public String getDescription() {
		return Text.stringValueSafe(description);
	}
	
	public boolean getComplain() {
		return Boolean.booleanValueSafe(complain);
	}
	
	public void setName(String name) {
		this.name.set(Text.fromString(name));
	}
	

	public void setDescription(String desc) {
		this.description.set(Text.fromString(desc));
	}
	
	/**
	 * Storing the flag explicitly, even as false, stops complain(String) from consulting the
	 * global strict option.
	 */
	public void setComplain(boolean complain) {
		this.complain.set(Boolean.valueOf(complain));
	}
	
	
}
