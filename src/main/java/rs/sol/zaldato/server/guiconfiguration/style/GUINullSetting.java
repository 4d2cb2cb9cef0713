package rs.sol.zaldato.server.guiconfiguration.style;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * The null object of {@link GUIItemSetting}
 *
 */
public class GUINullSetting extends GUIItemSetting
{
    /**
     * @param req
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
	protected GUINullSetting(ZaldaToCreateInstanceRequest req)
    {
        super(req);
    }
    
    /**
     * @param objID
     * @deprecated For internal use <b>only</b>
     */
    @Deprecated
    protected GUINullSetting(IObjectID objID) { super(objID); }
    
    /**
     * Initializes this object 
     */
    public GUINullSetting() {
        this(new ZaldaToCreateInstanceRequest(GUINullSetting.FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }
    
    @Override
    @Deprecated
    public void constructor() {
        super.constructor();
    }
    
    /**
     * Fully matches only the null element, nothing else
     */
    @Override
    @Deprecated
    public int getMatchingRate(IElement el) {
        // Only a null element gives a full match with rate 0. Every other element gets -1, which
        // means no match at all.
        if(el == null)
            return 0;
        return -1;
    }
    
    /**
     * Full type name of this class
     */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUINullSetting";
    
    /**
     * Meta data class
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
    
    /**
     * Meta data properties fully qualified names
     */
    public static final class PROPERTIES
    {
        // forbid creation, this is a utility class
        private PROPERTIES() {} 
    }

    /**
     * @deprecated For internal use <b>only</b>
     *
     */
    public static final class FQPropertyNames
    {
        // forbid creation, this is a utility class
        private FQPropertyNames() {} 
    }
    
    /**
     * Creates such a setting, anchored to given owner.
     * @param context
     * @return
     */
    public static GUINullSetting create(GUIContext context) {
        GUINullSetting result = new GUINullSetting();
        // The setting is attached to the given context through its owner association end.
        result.owner.set(context);
        
        return result;
    }
}
