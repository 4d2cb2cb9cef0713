/*
 * A server-side panel that does not send its children with its own description; they are sent
 * later, in answer to a read request. createSpecificInfo returns an empty LazyPanelInfo, and
 * fillChildren adds nothing. fillBindings leaves out bindings that start at the input pin.
 * readLazyPanel later validates the children and collects the authorized ones, plus bindings from
 * the input, output and loaded pins, into a LazyPanelResult. When the config's lazy-panel cache
 * flag is on, that result is built once and reused by handle; otherwise every request rebuilds it.
 * The static factories make an instance, attach it to a parent with a chosen layout and return it.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import java.util.Map;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.ContainerInfo;
import rs.sol.zaldato.client.common.info.LazyPanelInfo;
import rs.sol.zaldato.client.common.info.PanelInfo;
import rs.sol.zaldato.client.common.requests.LazyPanelResult;
import rs.sol.zaldato.client.common.requests.ReadLazyPanelRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.guiconfiguration.layout.DockLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.FlowLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.HorizontalLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.LayerLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.Layout;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.VerticalAlignment;
import rs.sol.zaldato.server.guiconfiguration.layout.VerticalLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.XYLayout;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.AuthorizationService;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUILazyPanel extends GUIPanelComponent {
    /**
     * Holds the result of readLazyPanel, but only when caching is enabled. It stays null until
     * createSpecificInfo or the first ReadLazyPanelRequest fills it. Nothing in this class resets
     * it, so while caching is on, later changes to the children or bindings are not reflected in
     * what handle returns.
     */
    LazyPanelResult cachedResult = null;

    @Deprecated
    public IAttributeValue<Text> load = new ZaldaToAttributeValue(GUILazyPanel.FQPropertyNames.load, this);
    @Deprecated
    public IAttributeValue<Text> unload = new ZaldaToAttributeValue(GUILazyPanel.FQPropertyNames.unload, this);
    @Deprecated
    public IAttributeValue<Text> loaded = new ZaldaToAttributeValue(GUILazyPanel.FQPropertyNames.loaded, this);

    /**
     * Model property descriptors, looked up in the repository by the names in FQPropertyNames when
     * this nested class is first used.
     */
    public final static class PROPERTIES {
        private PROPERTIES() {
        }
        
        public final static IProperty load = Repository.getRepository().getProperty(FQPropertyNames.load);
        public final static IProperty unload = Repository.getRepository().getProperty(FQPropertyNames.unload);
        public final static IProperty loaded = Repository.getRepository().getProperty(FQPropertyNames.loaded);
        
    }
    /**
     * Fully qualified model names, shared by PROPERTIES and by the attribute-value fields above.
     */
    public final static class FQPropertyNames {
        private FQPropertyNames() {
        }
        
        public final static String load = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILazyPanel::load";
        public final static String unload = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILazyPanel::unload";
        public final static String loaded = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILazyPanel::loaded";
        
    }
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILazyPanel";
    /**
     * Resolved from the repository once, when the class is initialized, using FQ_TYPE_NAME.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(GUILazyPanel.FQ_TYPE_NAME);
    
    @Deprecated
    protected GUILazyPanel(IObjectID objID) {
        super(objID);
    }
    
    @Deprecated
    protected GUILazyPanel(ZaldaToCreateInstanceRequest req) {
        super(req);
    }
    
    /**
     * Instance field initializers run after super(req) returns, so load, unload and loaded already
     * exist when constructor() and then completeRequest() run.
     */
    public GUILazyPanel() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        this.constructor();
        
        this.completeRequest();
    }
    
    @Deprecated
    @Override
    public void constructor() {
        super.constructor();
    }
    
    @Override
    protected PanelInfo createSpecificInfo() {
        // With caching on, the children are read here, while the panel's own info is built, so a
        // later ReadLazyPanelRequest can return the stored result. With caching off, nothing is
        // computed until a request arrives.
        if (Config.getInstance().getCacheLazyPanel()) {
            this.cachedResult = readLazyPanel();
        }
        
        return new LazyPanelInfo();
    }
    
    /**
     * Children are left out of the panel info on purpose; they travel in the result of
     * readLazyPanel instead.
     */
    @Override
    protected void fillChildren(ContainerInfo info) {
        // we don't need to fill children
    }
    
    @Override
    protected void fillBindings(ComponentInfo info) {
        // Bindings whose source is the input pin are skipped here and appear only in
        // readLazyPanel's result. A binding from any other pin is sent only if the current user is
        // authorized for its destination component.
        for (GUIComponentBinding b : outputBindings.read()) {
            if (b.getSourcePin() != this.input
                    && AuthorizationService.isAuthorizedFor(b.destComponent.val())) {
                info.bindings.add(b.createInfo());
            }
        }
    }
    
    @Deprecated
    @Override
    public Object handle(Request request) {
        // Caching off means a fresh read per request. Caching on means the first request fills the
        // cache if createSpecificInfo has not done so already.
        if (request instanceof ReadLazyPanelRequest) {
            if (!Config.getInstance().getCacheLazyPanel()) {
                return readLazyPanel();
            } else {
                if (cachedResult == null) {
                    cachedResult = readLazyPanel();
                    if (cachedResult == null)
                        throw new NullPointerException();
                }
                return cachedResult;
            }
        }
        return super.handle(request);
    }
    
    @Deprecated
    public LazyPanelResult readLazyPanel() {
        
        final LazyPanelResult result = new LazyPanelResult();
        // Validation runs once for all parts. The map holds each invalid child with its exception
        // and goes to logOrThrow before any child is read. The loop below uses the same map to
        // leave those children out.
        final Map<GUIComponent, IllegalComponentStateException> invalidChildren = validateParts();
        logOrThrow(invalidChildren);

        for (GUIComponent c : children.read()) {
            if (!invalidChildren.containsKey(c) && AuthorizationService.isAuthorizedFor(c)) {
                // Uses the variant that skips validation, since the children were already
                // validated above.
                final ComponentInfo createInfo = c.createInfoAlreadyValidated();
                if (createInfo == null)
                    throw new NullPointerException();

                result.children.add(createInfo);
            }
        }

        // Only bindings starting at the input, output or loaded pin are sent, and only when the
        // user is authorized for the destination. Bindings from output or loaded also pass the
        // filter in fillBindings, so they can appear both there and here.
        for (GUIComponentBinding b : outputBindings.read()) {
            if ((b.getSourcePin() == this.input || b.getSourcePin() == this.output
                    || b.getSourcePin() == this.loaded)
                    && AuthorizationService.isAuthorizedFor(b.destComponent.val())) {
                result.bindings.add(b.createInfo());
            }
        }

        return result;
    }
    
    /**
     * Same as create_3 with null layout data.
     */
    public static GUILazyPanel create_2(GUIContainerComponent parent, Layout layout) {
        return create_3(parent, layout, null);
    }
    
    /**
     * Sets parent, layout and layout data in that order on a freshly constructed instance.
     */
    public static GUILazyPanel create_3(GUIContainerComponent parent, Layout layout, LayoutData layoutData) {
        GUILazyPanel result = new GUILazyPanel();
        result.parent.set(parent);
        result.layout.set(layout);
        result.setLayoutData(layoutData);
        return result;
    }
    
    /**
     * Shortcuts that pair create_2 with a default-constructed layout of each kind.
     */
    public static GUILazyPanel createFlow_2(GUIContainerComponent parent) {
        return create_2(parent, new FlowLayout());
    }
    
    public static GUILazyPanel createAbsolute_2(GUIContainerComponent parent) {
        return create_2(parent, new XYLayout());
    }
    
    public static GUILazyPanel createVertical_2(GUIContainerComponent parent) {
        return create_2(parent, new VerticalLayout());
    }
    
    public static GUILazyPanel createHorizontal_2(GUIContainerComponent parent) {
        return create_2(parent, new HorizontalLayout());
    }
    
    public static GUILazyPanel createTable_2(GUIContainerComponent parent) {
        return create_2(parent, new TableLayout());
    }
    
    public static GUILazyPanel createDock_2(GUIContainerComponent parent) {
        return create_2(parent, new DockLayout());
    }
    
    public static GUILazyPanel createLayer_2(GUIContainerComponent parent) {
        return create_2(parent, new LayerLayout());
    }
    
    /**
     * These pass the extra layout arguments to the matching layout factory or constructor.
     */
    @Deprecated
    public static GUILazyPanel createHorizontal_3(GUIContainerComponent parent,
            VerticalAlignment verticalAlignment) {
        return create_2(parent, HorizontalLayout.create(verticalAlignment));
    }

    @Deprecated
    public static GUILazyPanel createTable_3(GUIContainerComponent parent, String... widths) {
        return create_2(parent, TableLayout.create(widths));
    }

    @Deprecated
    public static GUILazyPanel createDock_3(GUIContainerComponent parent, String units) {
        return create_2(parent, new DockLayout(units));
    }
    
    /**
     * Pin accessors expose the attribute fields as slots for bindings. The loaded slot is the one
     * readLazyPanel accepts as a binding source.
     */
    public ISlot<?> ipLoad() {
        return this.load;
    }
    
    public ISlot<?> ipUnload() {
        return this.unload;
    }
    
    public ISlot<?> opLoaded() {
        return this.loaded;
    }
    
    /**
     * The unsuffixed overloads forward to the numbered variants and return the wider
     * GUIPanelComponent type.
     */
    public static GUIPanelComponent create(GUIContainerComponent component, Layout layout, LayoutData data) {
        return create_3(component, layout, data);
    }
    
    public static GUIPanelComponent create(GUIContainerComponent component, Layout layout) {
        return create_2(component, layout);
    }
    
    public static GUIPanelComponent createDock(GUIContainerComponent component, String s) {
        return createDock_3(component, s);
    }
    
    public static GUIPanelComponent createDock(GUIContainerComponent component) {
        return createDock_2(component);
    }
    
    public static GUIPanelComponent createHorizontal(GUIContainerComponent component, VerticalAlignment alignment) {
        return createHorizontal_3(component, alignment);
    }
    
    public static GUIPanelComponent createHorizontal(GUIContainerComponent component) {
        return createHorizontal_2(component);
    }
    
    public static GUIPanelComponent createLayer(GUIContainerComponent component) {
        return createLayer_2(component);
    }
    
    public static GUIPanelComponent createAbsolute(GUIContainerComponent component) {
        return createAbsolute_2(component);
    }
    
    public static GUIPanelComponent createTable(GUIContainerComponent component, String... ss) {
        return createTable_3(component, ss);
    }
    
    public static GUIPanelComponent createTable(GUIContainerComponent component) {
        return createTable_2(component);
    }
    
    public static GUIPanelComponent createFlow(GUIContainerComponent component) {
        return createFlow_2(component);
    }
    
    public static GUIPanelComponent createVertical(GUIContainerComponent component) {
        return createVertical_2(component);
    }
    
}
