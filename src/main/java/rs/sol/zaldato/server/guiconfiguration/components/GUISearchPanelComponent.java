package rs.sol.zaldato.server.guiconfiguration.components;

import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.layout.DockLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.FlowLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.HorizontalLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.LayerLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.Layout;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.VerticalLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.XYLayout;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * A search panel. It keeps an association to the components that are
 * dynamically bound to it.
 */
public class GUISearchPanelComponent extends GUIPanelComponent {
    /**
     * The fully qualified name of the type that represents the {@code GUISearchPanelComponent}
     * alias <code>GUISearchPanelComponent</code>.
     */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchPanelComponent";
    /**
     * Contains metadata for the alias <code>GUISearchPanelComponent</code>.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /**
     * Association to a group of {@link GUIComponent} instances.
     * @see GUIComponent
     */
    @Deprecated
    public IAssociationEndInstance<GUIComponent> dynamicBindingDest = new ZaldaToAssociationEndInstance<GUIComponent>(this, FQPropertyNames.dynamicBindingDest);

    @Deprecated
    protected GUISearchPanelComponent(IObjectID objID) {
        super(objID);

    }

    @Deprecated
    protected GUISearchPanelComponent(ZaldaToCreateInstanceRequest req) {
        super(req);

    }

    /**
     * A constructor for the {@code GUISearchPanelComponent}
     * alias <code>GUISearchPanelComponent</code>.
    */
    public GUISearchPanelComponent() {
        // The request constructor must run first so that constructor() and completeRequest() act
        // on a registered instance.
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    @Override
    @Deprecated public void constructor() {
    super.constructor();

    }

    public List<GUIComponent> getDynamicBindingDest() {
        // This reads the current members of the deprecated association end. The add, remove, set
        // and clear methods below all modify that same end.
        return dynamicBindingDest.read();
    }

    public void setDynamicBindingDest(List<GUIComponent> components) { dynamicBindingDest.set(components); }

    public void addDynamicBindingDest(GUIComponent c) { dynamicBindingDest.add(c); }

    public void removeDynamicBindingDest(GUIComponent c) { dynamicBindingDest.remove(c); }

    public void clearDynamicBindingDest() { dynamicBindingDest.clear(); }

    /**
     * This static factory method creates a new {@link GUISearchPanelComponent}, sets the specified parent and layout manager and adds the
     * component to the parent associations list, thereby establishing the two-way bond. It is the preferred way to create
     * a new <code>GUISearchPanelComponent</code> in client configuration code. This method is a static factory method and <em>should be used</em> for creating instances
     * in client configuration code.
     * @param parent the parent this container should be added to
     * @param layout the layout manager this container should use
     */
    public static GUISearchPanelComponent create(GUIContainerComponent parent, Layout layout) {
        // A null layout data means the panel is created without any layout data.
        return create(parent, layout,null);
    }

    /**
     * This static factory method creates a new {@link GUISearchPanelComponent}, sets the specified parent, layout manager, and layout data, and adds the
     * component to the parent associations list, thereby establishing the bond. It is the preferred way to create
     * a new <code>GUISearchPanelComponent</code> in client configuration code. This method is a static factory method and <em>should be used</em> for creating instances
     * in client configuration code.
     * @param parent the parent this container should be added to
     * @param layout the layout manager this container should use
     * @param layoutData the layout data to be associated with this component
     */
    public static GUISearchPanelComponent create(GUIContainerComponent parent, Layout layout, LayoutData layoutData) {
        // The no-arg constructor has already completed the creation request before the parent,
        // layout and layout data are assigned.
        GUISearchPanelComponent c = new GUISearchPanelComponent();
        // Only the parent end is set here. The two-way link with the parent relies on the
        // association end itself.
        c.parent.set(parent);
        c.setLayout(layout);
        c.setLayoutData(layoutData);

        return c;
    }

    /**
     * This static factory method creates a new {@link GUISearchPanelComponent}, sets the specified parent, using
     * <i>a non-positioned flow layout</i> and adds the component to the parent associations list, thereby establishing the bond.
     * The flow layout lets the components flow horizontally and vertically allowing the layout manager to determine the
     * positions of the children.
     * It is the preferred way to create a new <code>GUISearchPanelComponent</code> in client configuration code.
     * This method is a static factory method and <em>should be used</em> for creating instances in client configuration code.
     * @param parent the parent this container should be added to
     */
    public static GUISearchPanelComponent createFlow(GUIContainerComponent parent) {
        return create(parent, new FlowLayout());
    }

    /**
     * This static factory method creates a new {@link GUISearchPanelComponent}, sets the specified parent, using <i>an absolute
     * (XY) layout</i> and adds the component to the parent associations list, thereby establishing the bond.
     * It is the preferred way to create a new <code>GUISearchPanelComponent</code> in client configuration code.
     * This method is a static factory method and <em>should be used</em> for creating instances in client
     * configuration code.
     * @param parent the parent this container should be added to
     */
    public static GUISearchPanelComponent createAbsolute(GUIContainerComponent parent) {
        return create(parent, new XYLayout());
    }

    /**
     * This static factory method creates a new {@link GUISearchPanelComponent}, sets the specified parent, using
     * <i>a vertical layout</i> and adds the component to the parent associations list, thereby establishing the bond.
     * It is the preferred way to create a new <code>GUISearchPanelComponent</code> in client configuration code. This
     * method is a static factory method and <em>should be used</em> for creating instances in client
     * configuration code.
     * @param parent the parent this container should be added to
     */
    public static GUISearchPanelComponent createVertical(GUIContainerComponent parent) {
        return create(parent, new VerticalLayout());
    }

    /**
     * This static factory method creates a new {@link GUISearchPanelComponent}, sets the specified parent, using
     * <i>a horizontal layout</i> and adds the component to the parent associations list, thereby establishing the bond.
     * It is the preferred way to create a new <code>GUISearchPanelComponent</code> in client configuration code. This
     * method is a static factory method and <em>should be used</em> for creating instances in client
     * configuration code.
     * @param parent the parent this container should be added to
     */
    public static GUISearchPanelComponent createHorizontal(GUIContainerComponent parent) {
        return create(parent, new HorizontalLayout());
    }

    /**
     * This static factory method creates a new {@link GUISearchPanelComponent}, sets the specified parent, using
     * <i>a table layout</i> and adds the component to the parent associations list, thereby establishing the bond.
     * It is the preferred way to create a new <code>GUISearchPanelComponent</code> in client configuration code. This
     * method is a static factory method and <em>should be used</em> for creating instances in client
     * configuration code.
     * @param parent the parent this container should be added to
     */
    public static GUISearchPanelComponent createTable(GUIContainerComponent parent) {
        return create(parent, new TableLayout());
    }

    /**
     * This static factory method creates a new {@link GUISearchPanelComponent}, sets the specified parent, using
     * <i>a dock layout</i> and adds the component to the parent associations list, thereby establishing the bond.
     * It is the preferred way to create a new <code>GUISearchPanelComponent</code> in client configuration code. This
     * method is a static factory method and <em>should be used</em> for creating instances in client
     * configuration code.
     * @param parent the parent this container should be added to
     */
    public static GUISearchPanelComponent createDock(GUIContainerComponent parent) {
        return create(parent, new DockLayout());
    }

    /**
     * This static factory method creates a new {@link GUISearchPanelComponent}, sets the specified parent, using
     * <i>a layer layout</i> and adds the component to the parent associations list, thereby establishing the bond.
     * It is the preferred way to create a new <code>GUISearchPanelComponent</code> in client configuration code. This
     * method is a static factory method and <em>should be used</em> for creating instances in client
     * configuration code.
     * @param parent the parent this container should be added to
     */
    public static GUISearchPanelComponent createLayer(GUIContainerComponent parent) {
        return create(parent, new LayerLayout());
    }

    /**
     * A static subtype of constants containing the names of all properties for {@link GUISearchPanelComponent}.
     */
    public static final class FQPropertyNames {

        /**
         * A constant containing the name of the property <code>dynamicBindingDest</code>.
         */
        public static final String dynamicBindingDest = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchPanelComponent::dynamicBindingDest";
        private FQPropertyNames() { }
    }

    /**
     * A static subtype of constants containing property descriptors for {@link GUISearchPanelComponent}.
     */
    public static final class PROPERTIES {

        /**
         * A constant containing the descriptor of the property <code>dynamicBindingDest</code>.
         */
        public static final IProperty dynamicBindingDest = Repository.getRepository().getProperty(FQPropertyNames.dynamicBindingDest);

        private PROPERTIES() { }
    }

}
