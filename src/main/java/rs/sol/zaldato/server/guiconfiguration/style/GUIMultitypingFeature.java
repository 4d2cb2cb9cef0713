package rs.sol.zaldato.server.guiconfiguration.style;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.info.element.CommandInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;

/**
 * Superfeature that carries several customized features for IElements 
 * of different types
 */
@Deprecated
public class GUIMultitypingFeature extends GUISettingFeature
{
    /**
     * @param req
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
	protected GUIMultitypingFeature(ZaldaToCreateInstanceRequest req) {
        super(req);
    }
    
    /**
     * @param objID
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
    protected GUIMultitypingFeature(IObjectID objID) { super(objID); }
    
    /**
     * Initializes this object 
     */
    public GUIMultitypingFeature() {
        this(new ZaldaToCreateInstanceRequest(GUIMultitypingFeature.FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    @Override
    @Deprecated
    public void constructor() {
        super.constructor();
    }
    
    /**
     * Retrieves the owned setting that best matches the given element
     * @param el
     * @return
     * @throws ActionExecutionFailedException
     */
    public GUIItemSetting getOwnedSetting(IElement el) throws ActionExecutionFailedException {
        // A null element is rejected here, so GUINullSetting, which matches only null, can never
        // be chosen through this method.
        if(el == null) 
            throw new NullPointerException();

        GUIItemSetting bestSetting = null;
        // Lower rates are better, so the search starts from the largest int. Negative rates, which
        // mean no match, are skipped below, so bestRate never becomes -1 and the second test never
        // applies.
        int bestRate = Integer.MAX_VALUE;
        for(GUIItemSetting setting : getSettings()) {
            int curRate = setting.getMatchingRate(el);
            if(curRate < 0)
                continue;
            // The strict comparison keeps the first setting on a tie. For example, with rates 2,
            // 0, 0 the second setting is chosen.
            if(curRate < bestRate || bestRate == -1) {
                bestRate = curRate;
                bestSetting = setting;
            }
        }
        
        // Null when no setting matches, or when there are no settings at all.
        return bestSetting;
    }
    
    /**
     * Collects the commands applicable on the given source and target, taken from the
     * "Commands" feature of the owned setting that best matches the source.
     */
    public List<Command> getCommands(IElement source, IElement target) throws ActionExecutionFailedException {
        // Both ends are required. The source picks the setting and the target picks the commands.
        if(source == null || target == null)
            throw new NullPointerException();
        List<Command> result = new ArrayList<Command>();
        //switch context internally to check for commands
        GUIItemSetting setting = getOwnedSetting(source);
        // An empty list, not null, is returned when nothing matches, so callers can always
        // iterate.
        if(setting == null)
            return result;
        // The feature is found by the literal name "Commands", including any inherited from a
        // supersetting. The cast fails if a feature with that name is not a GUICommandsFeature.
        GUICommandsFeature feature = (GUICommandsFeature)setting.getFeature("Commands");
        if(feature == null)
            return result;
        for(Command c : feature.getCommands(target)) {
            // The feature's commands for the target are filtered again against the actual source
            // and target pair.
            if(c.isApplicableOn(source, target))
                result.add(c);
        }
        return result;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // model section
    /////////////////////////////////////////////////////////////////////////////
    
    /**
     * Item settings in this multitype feature
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
	public IAssociationEndInstance<GUIItemSetting> settings = new ZaldaToAssociationEndInstance<GUIItemSetting>(this, FQPropertyNames.settings);
    
    /**
     * Retrieves the commands for an element. The element is for type classification, the source element
     * is also passed for potential needs of the called functions 
     */
    public List<CommandInfo> createInfo(IElement source, IElement target, GUIComponent component) throws Exception {
        List<CommandInfo> result = new ArrayList<CommandInfo>();
        List<Command> commands = getCommands(source, target);
        for(Command c : commands) {
            // The cast assumes the factory returns a CommandInfo for a Command.
            result.add((CommandInfo)ElementInfoFactory.instance().getAndFill(c, component));
        }
        
        return result;
    }

    @Override
    public Object createInfo(IElement el, IElementPresentationProvider epp) {
        // This single-element variant always returns null here. The overload that takes source,
        // target and component does the work.
        return null;
    }
    
    /**
     * The settings of this multitype feature
     * @return
     */
    public List<GUIItemSetting> getSettings() { return settings.read(); }
    
    /**
     * Adds a new GUI setting to this feature
     */
    public void addSetting(GUIItemSetting s) { settings.add(s); }
    
    /**
     * Removes a GUI setting from this feature
     */
    public void removeSetting(GUIItemSetting s) { settings.remove(s); }
    
    /**
     * Clears the settings of this feature
     */
    public void clearSettings() { settings.clear(); }
    
    /**
     * The full type name for this meta class
     */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIMultitypingFeature";
    
    /**
     * The meta data for this class
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
    
    /**
     * Meta data for the properties of this class
     */
    public static final class PROPERTIES
    {
        public static final IProperty settings = Repository.getRepository().getProperty(FQPropertyNames.settings);
        
        // forbid creation, this is a utility class
        private PROPERTIES() {} 
    }
    
    /**
     * @deprecated For internal use <b>only</b>
     */
    public static final class FQPropertyNames
    {
        public static final String settings = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIMultitypingFeature::settings";

        // forbid creation, this is a utility class
        private FQPropertyNames() {} 
    }

}
