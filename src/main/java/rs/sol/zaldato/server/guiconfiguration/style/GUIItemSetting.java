package rs.sol.zaldato.server.guiconfiguration.style;

import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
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

/**
 * This class represents a predefined style setting for IElements. It contains
 * functionality for checking correspondence between elements and settings, as
 * well as routine get-set operations.
 *
 */
public abstract class GUIItemSetting extends ObjectOfClass
{
    /**
     * A name for this item setting, to be displayed in the GUI.
     */
    @Deprecated
    public IAttributeValue<Text> name = new ZaldaToAttributeValue<Text>(FQPropertyNames.name, this);
    
    /**
     * A description for this item setting
     */
    @Deprecated
    public IAttributeValue<Text> description = new ZaldaToAttributeValue<Text>(FQPropertyNames.description, this);
    
    /**
     * @deprecated For internal use <b>only</b>
     */
    public static final class FQPropertyNames
    {
        /**
         * Fully qualified model names; each must match the repository model exactly, since the
         * PROPERTIES lookups and the attribute and association fields resolve through them.
         */
        public static final String name = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIItemSetting::name";
        public static final String description = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIItemSetting::description";
        public static final String supersetting = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIItemSetting::supersetting";
        public static final String subsettings = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIItemSetting::subsettings";
        public static final String features = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIItemSetting::features";
        public static final String owner = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIItemSetting::owner";
        public static final String ownerFeature = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIItemSetting::ownerFeature";

        // forbid creation, this is a utility class
        private FQPropertyNames() {} 
    }
    
    /**
     * The very important constructor. It initializes the name of this
     * setting, so that other programmers don't see an empty string in the GUI
     * for the setting
     * 
     * @param req
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
    protected GUIItemSetting(ZaldaToCreateInstanceRequest req)
    {
        // The super call must come first; the name assignment below relies on the instance that
        // the request has set up.
        super(req);
        
        // Gives every setting built through a create request a visible name. The public
        // no-argument constructor then runs constructor(), which applies
        // GUIInternalUtils.defaultName afterwards.
        name.set(Text.fromString("New GUI Item Setting"));
    }
    
    /**
     * @param objID
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
    protected GUIItemSetting(IObjectID objID) { super(objID); }

    /**
     * Initializes this object 
     */
    public GUIItemSetting() {
    	// Order matters: build the instance from the request, run constructor() for model
    	// defaults, then completeRequest() to finish creation.
    	this(new ZaldaToCreateInstanceRequest(GUIItemSetting.FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }
    
    @Override
    @Deprecated
    public void constructor() {
        // Applies the default name to the name attribute. Subclasses call super.constructor()
        // first and may then overwrite it, as GUINavigatorFeature does.
        GUIInternalUtils.defaultName(name);
    }
    
    /**
     * Sometimes, a GUI user can employ more than one definitions for the style of the GUI for the same IElement.
     * In such cases, it is important to able to rank the settings by the degree of matching with a given 
     * IElement so that only the most matching one is used. To that end, this simple method is provided. 
     * It should be overriden. Used in {@link GUIMultitypingFeature}
     * @param el
     * @return
     */
    public abstract int getMatchingRate(IElement el);
    
    /**
     * Checks if this object matches the element for the sake of applying the core
     * functionality of the object
     * @param el
     * @return
     */
    public boolean doesMatch(IElement el) {
        // A negative rate means no match. Zero and every positive rate count as a match, to some
        // degree.
        if(getMatchingRate(el) < 0)
            return false;
        return true;
    }
    
    /**
     * Different from {@link #doesMatch(IElement)}, as it does not check for any degree of correspondence. 
     * This is a binary check
     * @param el
     * @return
     */
    public boolean doesMatchFully(IElement el) {
        // Only a rate of exactly zero counts as a full match, so positive rates match partially
        // but not fully.
        if(getMatchingRate(el) == 0)
            return true;
        return false;
    }
    
    /**
     * Retrieves the owned features for this setting by name
     * @param name
     * @return
     */
    public GUISettingFeature getOwnedFeature(String name) {
        // A null name is rejected up front. Otherwise name.equals would throw anyway, and only
        // when at least one feature exists.
        if(name == null)
            throw new NullPointerException();
        for(GUISettingFeature f : features.read()) {
            // Returns the first feature whose name matches. With duplicate names the later ones
            // are never reached.
            if(name.equals(f.getName()))
                return f;
        }
        // No owned feature has this name.
        return null;
    }
    
    /**
     * Retrieves a feature by name, first among the owned features of this setting; otherwise
     * the search falls back to the supersetting recursively.
     * @param name
     * @return
     */
    public GUISettingFeature getFeature(String name) {
        // Owned features shadow features of the same name further up the supersetting chain.
        GUISettingFeature feature = getOwnedFeature(name);
        
        if(feature != null)
            return feature;
        //check for customizations
        if(supersetting.val() != null)
            return supersetting.val().getFeature(name);
        // Reached only when there is no owned match and no supersetting, the root of the chain.
        return null;
    }
    
    /**
     * Supersetting of this item definition, if any
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
	public IAssociationEndInstance<GUIItemSetting> supersetting = new ZaldaToAssociationEndInstance<GUIItemSetting>(this, FQPropertyNames.supersetting);
    
    /**
     * Subsettings of this item definition, if any
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
	public IAssociationEndInstance<GUIItemSetting> subsettings = new ZaldaToAssociationEndInstance<GUIItemSetting>(this, FQPropertyNames.subsettings);
    
    /**
     * Features of this item definition. These optional features can touch
     * all main aspects of the tool, but most importantly context menus (backed by {@link Command})
     * and context data views (backed by {@link Descr})
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
	public IAssociationEndInstance<GUISettingFeature> features = new ZaldaToAssociationEndInstance<GUISettingFeature>(this, FQPropertyNames.features);
    
    /**
     * Associated GUI context 
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
	public IAssociationEndInstance<GUIContext> owner = new ZaldaToAssociationEndInstance<GUIContext>(this, FQPropertyNames.owner);
    
    /**
     * Owning multityping feature, if any
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
	public IAssociationEndInstance<GUIMultitypingFeature> ownerFeature = new ZaldaToAssociationEndInstance<GUIMultitypingFeature>(this, FQPropertyNames.ownerFeature);
    
    /**
     * @return the name for this GUI item setting
     */
    public String getName() { return Text.stringValueSafe(name); }
    
    /**
     * 
     * @return Description of this setting
     */
    public String getDescription() { return Text.stringValueSafe(description); }

    /**
     * Sets a name for this setting to be displayed in GUI
     * @param name
     */
    public void setName(String name) { this.name.set(Text.fromString(name)); }
    
    /**
     * Sets the description of this setting
     * @param desc
     */
    public void setDescription(String desc) { description.set(Text.fromString(desc)); }
    
    /**
     * @return the subsettings of this setting
     */
    public List<GUIItemSetting> getSettings() { return subsettings.read(); }
    
    /**
     * Adds an item context definition of the logical/hierarchical level of
     * of this context. Intended to augment the current one.
     * @param s
     */
	public void addSetting(GUIItemSetting s) { subsettings.add(s); }
    
    /**
     * Removes an item definition of this context
     * @param s
     */
	public void removeSetting(GUIItemSetting s) { subsettings.remove(s); }
    
    /**
     * Removes all item definitions of this context
     */
    public void clearContexts() { subsettings.clear(); }
    
    /**
     * Returns the known features for this item setting.
     * @return
     */
    public List<GUISettingFeature> getFeatures() { return features.read(); }
    
    /**
     * Adds an feature to this item setting
     * @param f
     */
    public void addFeature(GUISettingFeature f) { features.add(f); }
    
    /**
     * Removes a feature from this item setting
     * @param f
     */
    public void removeFeature(GUISettingFeature f) { features.remove(f); }
    
    /**
     * Removes all known features from this item setting
     */
    public void clearFeatures() { features.clear(); }
    
    /**
     * Meta data class
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(GUIItemSetting.FQ_TYPE_NAME);
    
    /**
     * Full type name of this class
     */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIItemSetting";
    
    /**
     * Meta data properties fully qualified names for this class
     */
    public static final class PROPERTIES
    {
        /**
         * Resolved once, when the class is initialised. The repository has to be ready by then and
         * must hold these names.
         */
        public static final IProperty name = Repository.getRepository().getProperty(FQPropertyNames.name);
        public static final IProperty description = Repository.getRepository().getProperty(FQPropertyNames.description);
        public static final IProperty supersetting = Repository.getRepository().getProperty(FQPropertyNames.supersetting);
        public static final IProperty subsettings = Repository.getRepository().getProperty(FQPropertyNames.subsettings);
        public static final IProperty features = Repository.getRepository().getProperty(FQPropertyNames.features);
        public static final IProperty owner = Repository.getRepository().getProperty(FQPropertyNames.owner);   
        public static final IProperty ownerFeature = Repository.getRepository().getProperty(FQPropertyNames.ownerFeature);   
        
        // forbid creation, this is a utility class
        private PROPERTIES() {} 
    }
}
