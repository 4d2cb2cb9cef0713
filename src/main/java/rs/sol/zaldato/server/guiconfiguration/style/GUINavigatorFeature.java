package rs.sol.zaldato.server.guiconfiguration.style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.SubnodesInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * This is the superclass for navigation related features. 
 * That is the feature of navigating in the GUI (as opposed to invoking functionality on the elements).
 */
public class GUINavigatorFeature extends GUISettingFeature
{
    /**
     * This list is path-based, items are separated by SEPARATOR
     */
    @Deprecated
    public static String SEPARATOR = ",";
    
    /**
     * Slot names, delimited by SEPARATOR. Each instance which this slot is checked in corresponds to an element that conforms to the Slot 
     * presentation mechanism. It is recommended to use multi valued slots, as they provide a corresponding
     * presentation facility that is equivalent to the one here 
     * <p>
     * Constructed by this class
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
	public IAttributeValue<Text> slot = new ZaldaToAttributeValue<Text>(FQPropertyNames.slot, this);
    
    /**
     * False means that the values on these slots should be treated as elements, do not return the slots but
     * their content values
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
	public IAttributeValue<Boolean> returnsSlots = new ZaldaToAttributeValue<Boolean>(FQPropertyNames.returnsSlots, this);
    
    /**
     * Full type name of this class
     */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINavigatorFeature";
    
    /**
     * Meta data class
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
    
    /**
     * Fully qualified names of the meta data properties
     */
    public static final class FQPropertyNames
    {
        public static final String slot = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINavigatorFeature::slot";
        public static final String returnsSlots = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINavigatorFeature::returnsSlots";
        public static final String previous = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINavigatorFeature::previous";
        public static final String next = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINavigatorFeature::next";
        
        // forbid creation, this is a utility class
        private FQPropertyNames() {} 
    }
    
    /**
     * Meta data properties fully qualified names
     */
    public static final class PROPERTIES
    {
        public static final IProperty slot = Repository.getRepository().getProperty(FQPropertyNames.slot);
        public static final IProperty returnsSlots = Repository.getRepository().getProperty(FQPropertyNames.returnsSlots);
        public static final IProperty previous = Repository.getRepository().getProperty(FQPropertyNames.previous);
        public static final IProperty next = Repository.getRepository().getProperty(FQPropertyNames.next);
        
        // forbid creation, this is a utility class
        private PROPERTIES() {} 
    }
    
    /**
     * @param req
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
	protected GUINavigatorFeature(ZaldaToCreateInstanceRequest req) 
    {
        super(req);
        
        // Sets the default that only elements built through a create request get. The IObjectID
        // constructor leaves returnsSlots as it is stored.
        this.returnsSlots.set(Boolean.FALSE);
    }
    
    /**
     * @param objID
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
    protected GUINavigatorFeature(IObjectID objID) { super(objID); }
    
    /**
     * Initializes this object 
     */
    public GUINavigatorFeature() {
        this(new ZaldaToCreateInstanceRequest(GUINavigatorFeature.FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    @Override
    @Deprecated
    public void constructor() {
        super.constructor();
        // Overrides the default name applied in super.constructor(), so that call has to stay
        // first.
        this.name.set(new Text("Subnodes"));
    }
    
    /**
     * Inserts the given navigator into the chain, right before this one
     * @param nav
     */
    public void addToChain(GUINavigatorFeature nav) {
        // A null navigator is rejected before any link is changed.
        if(nav == null)
            throw new NullPointerException();
        // The old predecessor's next now points to nav, and nav's next points to this. The result
        // is p -> nav -> this.
        GUINavigatorFeature p = previous.val();
        if(p != null)
            p.next.set(nav);
        nav.next.set(this);
    }
    
    /**
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
    public List<IElement> getElements(IElement el) {
        // Navigation is resolved from the end of the chain backwards. The next navigator's results
        // are computed first, and this one's subnodes are then taken from each of them.
        GUINavigatorFeature n = next.val();
        if(n == null)
            return getSubnodes(el);
        List<IElement> result = new ArrayList<IElement>();
        // Results are concatenated in order. Duplicates reached through different intermediate
        // elements are kept.
        for(IElement e : n.getElements(el))
            result.addAll(getSubnodes(e));
        return result;
    }
    
    /**
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
    protected List<IElement> getSubnodes(IElement el) {
        // Null input and non-instances are reported through complain and give an empty list
        // instead of throwing.
        if(el == null) {
            complain("el is null");
            return Collections.emptyList();
        }
        if(!(el instanceof IClassifierInstance)) {
            complain("el is not a Classifier Instance");
            return Collections.emptyList();
        }
        
        IClassifierInstance instance = (IClassifierInstance)el;
        
        List<ISlot> slots = getEncodedSlots(instance);
        
        // When slots are returned and no slot names are configured, or none resolve, all slots of
        // the instance are returned.
        if(Boolean.booleanValue(returnsSlots)) {
            if(slots.isEmpty())
                return (List<IElement>)(List<?>)instance.getSlots();
            return (List<IElement>)(List<?>)slots;
        } else {
            List<IElement> result = new ArrayList<IElement>();
            // Flattens the contents of every configured slot into one list, in the order the slots
            // were configured.
            for(ISlot s : slots)
                result.addAll(s.read());
            
            return result;
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // model section
    /////////////////////////////////////////////////////////////////////////////
    
    /**
     * Link to the preceding navigator in the chain
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
	public IAssociationEndInstance<GUINavigatorFeature> previous = new ZaldaToAssociationEndInstance<GUINavigatorFeature>(this, FQPropertyNames.previous);
    
    /**
     * Link to the following navigator in the chain
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
	public IAssociationEndInstance<GUINavigatorFeature> next = new ZaldaToAssociationEndInstance<GUINavigatorFeature>(this, FQPropertyNames.next);
	
    /**
     * Creates the subnodes info for the given element
     * @return
     */
    @Override
    public SubnodesInfo createInfo(IElement el, IElementPresentationProvider epp) {
    	// Chained navigators are rejected here. Only a single, unchained navigator produces
    	// subnodes info.
    	if(next.val() != null)
    		throw new RuntimeException("Not implemented");
    	SubnodesInfo result = new SubnodesInfo();
    	
    	result.values = ElementInfoFactory.instance().getAndFill(getElements(el), epp);
    	result.descr = this.getDescr(el);
    	
    	return result;
    }
    
    @Deprecated
	protected Descr getDescr(IElement el) {
        // A descriptor exists only when slot contents are returned.
        if(Boolean.booleanValue(returnsSlots))
            return null;
        // The cast is unchecked, and exactly one configured slot must resolve for the instance,
        // otherwise a RuntimeException is thrown.
        List<ISlot> slots = getEncodedSlots((IClassifierInstance)el);
        //TODO: create a single descr out of all of them
        if(slots.size() != 1)
            throw new RuntimeException("Not implemented");
		return DescrFactory.instance().createDescr(slots.get(0));
	}
    
    /**
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
    public List<ISlot> getEncodedSlots(IClassifierInstance instance) {
        // An empty slot string means that no slots are configured.
        if(Text.stringValue(this.slot).isEmpty())
            return Collections.emptyList();
        //split the slot names
        String slotNames[] = Text.stringValue(this.slot).split(SEPARATOR);
        
        List<ISlot> result = new ArrayList<ISlot>();
        for(String s : slotNames) {
            // Names that do not resolve are reported through complain and skipped, so the result
            // can be shorter than the list of names.
            ISlot slot = instance.getSlot(s);
            if(slot != null)
                result.add(slot);
            else
                complain("Slot does not exist for the instance: " + s);
        }
        
        return result;
    }
    
    /**
     * Creates a subnodes feature for the given property. There is no check for the multiplicity of the settings 
     * @param property
     * @return
     */
    public static GUINavigatorFeature createSubnodes(GUIItemSetting setting, IProperty property)
    { return createSubnodes(setting, property.getFQName()); }
    
    /**
     * Creates a subnodes feature for the slot with the given name. 
     * There is no check for the multiplicity of the settings
     */
    public static GUINavigatorFeature createSubnodes(GUIItemSetting setting, String propertyName)
    { return createSubnodes(setting, false, propertyName); }
    
    /**
     * Creates a subnodes feature for the slots of the given properties. 
     * There is no check for the multiplicity of the settings
     */
    public static GUINavigatorFeature createSubnodes(GUIItemSetting setting, boolean returnsSlots, IProperty... properties) {
    	// The names keep the order of the properties, which is the order of navigation.
    	String[] names = new String[properties.length];
    	
    	int i = 0;
    	for(IProperty p : properties)
    		names[i++] = p.getFQName(); 
    	return GUINavigatorFeature.createSubnodes(setting, returnsSlots, names);
    }
    
    /**
     * Creates a subnodes feature for the slots with the given names. 
     * There is no check for the multiplicity of the settings
     * @param propertyNames
     * @return
     */
    public static GUINavigatorFeature createSubnodes(GUIItemSetting setting, boolean returnsSlots, String... propertyNames)
    {
        // The no-argument constructor already sets the name to "Subnodes". Setting it again here
        // keeps the result independent of that default.
        GUINavigatorFeature result = new GUINavigatorFeature();
        result.name.set(new Text("Subnodes"));
        result.ownerSetting.set(setting);
        StringBuilder encoded = new StringBuilder();
        for(String s : propertyNames) {
            // SEPARATOR goes only between names. For example, p1 and p2 give "p1,p2", and no names
            // give an empty string.
            if(encoded.length() > 0)
                encoded.append(GUINavigatorFeature.SEPARATOR);
            encoded.append(s);
        }
        result.slot.set(new Text(encoded.toString()));
        // This overrides the false default set by the constructor.
        result.returnsSlots.set(Boolean.valueOf(returnsSlots));
        return result;
    }
    
    /**
     * Returns a string whose tokens separated by GUINavigatorFeature.SEPARATOR 
     * represent the navigation sequence by this feature
     * @return
     */
    public String getSlot() { return Text.stringValueSafe(slot); }
    
    /**
     * @return the returnsSlots
     */
    public boolean getReturnsSlots() { return Boolean.booleanValueSafe(returnsSlots); }

    /**
     * @param slot the slot to set as a string delimited by GUINavigatorFeature.SEPARATOR
     */
    public void setSlot(String slot) { this.slot.set(Text.fromString(slot)); }

    /**
     * @param returnsSlots the returnsSlots to set (false by default)
     */
    public void setReturnsSlots(boolean returnsSlots) { this.returnsSlots.set(Boolean.valueOf(returnsSlots)); }

}
