/*
 * Represents a named GUI styling context that owns presentation features and per-element item
 * settings, and can inherit from a parent context. Feature and setting lookups search this context
 * first and climb the supercontext chain only when nothing here answers. Item settings compete by
 * matching rate: a non-negative lower rate is a closer match, and a negative rate means the
 * setting does not apply. When element info is requested, a fixed list of feature names is
 * resolved through FeatureInfoFactory with this context as the provider.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import java.util.List;

import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.guiconfiguration.helpers.FeatureInfoFactory;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIContext extends ObjectOfClass
    implements IElementPresentationProvider
{
    @Deprecated
    public IAttributeValue<Text>
        name = new ZaldaToAttributeValue<>(FQPropertyNames.name, this);

    @Deprecated
    public IAttributeValue<Text>
        description = new ZaldaToAttributeValue<>(FQPropertyNames.description, this);
    
    @Deprecated
    public IAttributeValue<Boolean> translateDescriptors = new ZaldaToAttributeValue<>(FQPropertyNames.translateDescriptors, this);
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIContext";
    /**
     * Resolved once from the model repository when the class is initialized, using the fully
     * qualified type name above; the PROPERTIES fields below are resolved the same way from
     * FQPropertyNames.
     */
    public static final IClass CLASSIFIER =
    	    rs.sol.zaldato.modelreader.Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
    /**
     * These strings bind each attribute and association-end wrapper to its model property, so they
     * must match the names in the model exactly.
     */
    public static final class FQPropertyNames
    {
        public static final String name = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIContext::name";
        public static final String description = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIContext::description";
        public static final String translateDescriptors = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIContext::translateDescriptors";
        public static final String supercontext = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIContext::supercontext";
        public static final String subcontexts = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIContext::subcontexts";
        public static final String features = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIContext::features";
        public static final String settings = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIContext::settings";
        private FQPropertyNames(){}
    }
    public static final class PROPERTIES
    {
        public static final IProperty name =
            rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.name);
        public static final IProperty description =
            rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.description);
        public static final IProperty translateDescriptors =
            rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.translateDescriptors);
        public static final IProperty supercontext =
            rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.supercontext);
        public static final IProperty subcontexts =
            rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.subcontexts);
        public static final IProperty features =
            rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.features);
        public static final IProperty settings =
            rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.settings);
        private PROPERTIES(){}
    }
    @Deprecated
    protected GUIContext(IObjectID objID){ super(objID); }
    /**
     * Creation path for a new object: after the superclass records the request, it sets the
     * defaults, a name of "New GUI Context" and translateDescriptors false. The wrapper fields
     * already exist here because field initializers run before this body.
     */
    @Deprecated
    protected GUIContext(ZaldaToCreateInstanceRequest req)
    {
        super(req);
        name.set(Text.fromString("New GUI Context"));
        translateDescriptors.set(Boolean.FALSE);
    }
    /**
     * Public construction runs three steps in order: the request constructor with its defaults,
     * then constructor() for model-level initialization, then completeRequest().
     */
    public GUIContext()
    {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }
    @Override
    @Deprecated
    public void constructor()
    {
    	GUIInternalUtils.defaultName(name);
    }

    /**
     * Returns the specified feature owned by this GUI context.
     */
    public GUISettingFeature getOwnedFeature(String name)
	{
		// A null name is rejected up front, even when the context owns no features, instead of
		// simply finding no match.
		if (name == null) throw new NullPointerException();

		// Features are scanned in the order the association returns them, and the first with an
		// equal name wins, so a later duplicate name is never returned.
		for (GUISettingFeature feature : this.features.read())
			if (name.equals(feature.getName())) return feature;

		return null;
	}
    
    /**
     * Returns the specified feature owned by this GUI context or one of its supercontexts.
     */
    public GUISettingFeature getFeature(String name)
	{
		// An owned feature shadows any feature of the same name further up the chain; the
		// recursion stops at the first context without a supercontext and then yields null.
		GUISettingFeature feature = getOwnedFeature(name);
		if (feature != null) return feature;

		if (this.supercontext.val() != null)
			return this.supercontext.val().getFeature(name);
		else
			return null;
	}
    
    /**
     * Returns the GUI item setting owned by this GUI context that best matches the specified element.
     */
    public GUIItemSetting getOwnedSetting(IElement el)
	{
		// Rates start at Integer.MAX_VALUE so any non-negative rate beats the initial value; a
		// negative rate skips the setting.
		GUIItemSetting bestSetting = null;
		int bestRate = Integer.MAX_VALUE;

		for (GUIItemSetting setting : this.settings.read())
		{
			int curRate = setting.getMatchingRate(el);
			// A setting replaces the current best only with a strictly lower rate, so on a tie the
			// earlier setting stays: with rates 5, 2, 2 the second setting is returned. If no
			// setting applies, null is returned.
			if (curRate < 0 || (curRate >= bestRate && bestRate != -1))
				continue;

			bestRate = curRate;
			bestSetting = setting;
		}

		return bestSetting;
	}
    
    /**
     * Returns the specified feature of the best matching GUI item setting for the specified element,
     * looked up in this GUI context or one of its supercontexts.
     */
    public GUISettingFeature getFeature(IElement el, String name)
	{
    	// Unlike getOwnedSetting, the competition here is only among settings that both apply to
    	// the element and carry the named feature.
    	GUISettingFeature bestFeature = null;
    	int bestRate = Integer.MAX_VALUE;
    
    	for (GUIItemSetting setting : this.settings.read())
    	{
    		int curRate = setting.getMatchingRate(el);
    		if (curRate < 0) continue;
    		
    		final GUISettingFeature curFeature = setting.getFeature(name);
    		// A closer setting without the feature does not block a weaker one that has it: rate 0
    		// without the feature and rate 3 with it yields the rate-3 feature. Ties keep the
    		// earlier setting.
    		if (curRate < bestRate && curFeature != null)
    		{
    			bestRate = curRate;
    			bestFeature = curFeature;
    		}
    	}
    
    	// The supercontext is consulted only when no setting here supplied the feature, even if
    	// the parent holds a closer-matching setting.
    	if (bestFeature == null && this.supercontext.val() != null)
    		bestFeature = this.supercontext.val().getFeature(el, name);
    
    	return bestFeature;
    }

    /**
     * Returns the GUI item setting owned by this GUI context or one of its supercontexts that best matches the specified element.
     */
    public GUIItemSetting getSetting(IElement el)
    {
        // Any applying setting owned here wins over the supercontext's settings, whatever their
        // rates; the parent is asked only when none here applies.
        GUIItemSetting setting = getOwnedSetting(el);
        if (setting != null) return setting;
        if (this.supercontext.val() != null)
            return this.supercontext.val().getSetting(el);
        else return null;
    }

    @Deprecated
    public IAssociationEndInstance<GUIContext>
        supercontext = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.supercontext);
    @Deprecated
    public IAssociationEndInstance<GUIContext>
        subcontexts = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.subcontexts);
    @Deprecated
    public IAssociationEndInstance<GUISettingFeature>
        features = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.features);
    @Deprecated
    public IAssociationEndInstance<GUIItemSetting>
        settings = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.settings);
    
    /**
     * The nine feature names are pushed in this fixed order, each resolved by putFeatureInfo
     * against this context for the given element.
     */
    @Override
    public void fillElementInfo(IElement el, ElementInfo info)
    {
    	putFeatureInfo(el, info, "Name");
    	putFeatureInfo(el, info, "Separator");
    	putFeatureInfo(el, info, "Description");
    	putFeatureInfo(el, info, "Subnodes");
    	putFeatureInfo(el, info, "Small Icon");
    	putFeatureInfo(el, info, "Style Name");
    	putFeatureInfo(el, info, "Tooltip");
    	putFeatureInfo(el, info, "Bindings");
    	putFeatureInfo(el, info, "Commands");
    }
    
    /**
     * Delegates to the shared FeatureInfoFactory instance with this context as the provider; being
     * final, subclasses cannot change how a feature is looked up.
     */
    final public void putFeatureInfo(IElement el, ElementInfo info, String name)
	{
		FeatureInfoFactory.instance().putFeatureInfo(el, info, this, name);
	}

    @Override
    @Deprecated
	public boolean toTranslateDescriptors()
	{
    	return Boolean.booleanValue(this.translateDescriptors);
    }

    
    
    /**
     * Creates a child context; only the new context's supercontext end is set here.
     */
    public static GUIContext create(GUIContext context)
    {
        GUIContext result = new GUIContext();
        result.supercontext.set(context);
        return result;
    }
    
    /**
     * Inserts a new context between the component and its current context: the component's old
     * context is read and made the new context's parent before the component is switched to the
     * new one, so the old context must be read before the component is reassigned.
     */
    public static GUIContext create(GUIComponent component)
    {
    	GUIContext result = new GUIContext();
    	result.supercontext.set(component.getContext());
    	component.context.set(result);
    	return result;
    }
    
	public String getName()
	{
		return Text.stringValueSafe(name);
	}

	public String getDescription()
	{
		return Text.stringValueSafe(description);
	}
	
	public boolean getTranslateDescriptors(){
		return Boolean.booleanValueSafe(translateDescriptors);
	}

	public void setName(String name)
	{
		this.name.set(Text.fromString(name));
	}

	public void setDescription(String desc)
	{
		this.description.set(Text.fromString(desc));
	}
	
	public void setTranslateDescriptors(boolean translate){
		this.translateDescriptors.set(Boolean.valueOf(translate));
	}

	public List<GUIContext> getContexts()
	{
		return this.subcontexts.read();
	}

	public void addContext(GUIContext c)
	{
		this.subcontexts.add(c);
	}

	public void removeContext(GUIContext c)
	{
		this.subcontexts.remove(c);
	}

	public void clearContexts()
	{
		this.subcontexts.clear();
	}

	public List<GUISettingFeature> getFeatures()
	{
		return this.features.read();
	}

	public void addFeature(GUISettingFeature f)
	{
		this.features.add(f);
	}

	public void removeFeature(GUISettingFeature f)
	{
		this.features.remove(f);
	}

	public void clearFeatures()
	{
		this.features.clear();
	}

	public List<GUIItemSetting> getSettings()
	{
		return this.settings.read();
	}

	public void addSetting(GUIItemSetting s)
	{
		this.settings.add(s);
	}

	public void removeSetting(GUIItemSetting s)
	{
		this.settings.remove(s);
	}

	public void clearSettings()
	{
		this.settings.clear();
	}
}
