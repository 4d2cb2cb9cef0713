package rs.sol.zaldato.server.guiconfiguration.components;

import rs.sol.zaldato.client.common.info.StatusBarInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * A status bar. 
 */
public class GUIStatusBarComponent extends GUIComponent {
    /**
     * The fully qualified name of the type that represents the {@code GUIStatusBarComponent}
     * alias <code>GUIStatusBarComponent</code>.
     */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIStatusBarComponent";
    /**
     * Contains metadata for the alias <code>GUIStatusBarComponent</code>.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /**
     * A static subtype of constants containing the names of all properties for {@link GUIStatusBarComponent}.
     */
    public static final class FQPropertyNames {

        private FQPropertyNames() { }
    }

    /**
     * A static subtype of constants containing property descriptors for {@link GUIStatusBarComponent}.
     */
    public static final class PROPERTIES {

        private PROPERTIES() { }
    }

    @Deprecated protected GUIStatusBarComponent(IObjectID objID) {
        super(objID);

    }

    @Deprecated protected GUIStatusBarComponent(ZaldaToCreateInstanceRequest req) {
        super(req);

    }

    /**
     * A constructor for the {@code GUIStatusBarComponent}
     * alias <code>GUIStatusBarComponent</code>.
    */
    public GUIStatusBarComponent() {
        // As in the other components, the request-based constructor runs before constructor() and
        // completeRequest().
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    @Override
    @Deprecated public void constructor() {
    super.constructor();

    }

    /**@name Operations */
    //@{
    /** Creates the client-side info object describing the status bar.
    */
    @Override
    public StatusBarInfo createSpecificInfo() {
        // This returns a plain StatusBarInfo, since this class defines no attributes of its own to
        // add to it.
        return new StatusBarInfo();
    }    
    //@}

    /**@name Static Creation */
    //@{
    /** Static factory method for service clients to instantiate new
        instances of a <tt>GUIStatusBarComponent</tt>.
        \param parent the parent container
    */
    public static GUIStatusBarComponent create(GUIContainerComponent parent) {
        GUIStatusBarComponent statusBar = new GUIStatusBarComponent();
        // Only the parent is assigned. A status bar takes no layout or layout data in this
        // factory.
        statusBar.parent.set(parent);
        return statusBar;
    }
    //@} 
}
