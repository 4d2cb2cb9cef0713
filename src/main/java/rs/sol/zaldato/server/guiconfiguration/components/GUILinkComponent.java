/*
 * A link component with text attributes href, target and caption, plus an openLink attribute
 * exposed as both an input and an output pin. When its description is built, createSpecificInfo
 * supplies a LinkInfo and fillInfo copies the three text attributes into it after the superclass
 * fills the common fields. The static create overloads build an instance, set its parent and
 * layout data, and set only the strings that are non-null. The getters and setters convert between
 * String and Text.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.LinkInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayoutData;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUILinkComponent extends GUIComponent {
    @Deprecated
    public IAttributeValue<Text> target = 
            new ZaldaToAttributeValue(GUILinkComponent.FQPropertyNames.target, this);
    @Deprecated
    public IAttributeValue<Text> href = 
            new ZaldaToAttributeValue(GUILinkComponent.FQPropertyNames.href, this);
    @Deprecated
    public IAttributeValue<Text> caption = 
            new ZaldaToAttributeValue(GUILinkComponent.FQPropertyNames.caption, this);
    /**
     * ipOpenLink and opOpenLink both return this same attribute, so it serves as both input and
     * output pin.
     */
    @Deprecated
    public IAttributeValue<Text> openLink = 
            new ZaldaToAttributeValue(GUILinkComponent.FQPropertyNames.openLink, this);
    
    public final static class FQPropertyNames {
        private FQPropertyNames() {
        }
        
        public final static String target = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILinkComponent::target";
        public final static String href = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILinkComponent::href";
        public final static String caption = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILinkComponent::caption";
        public final static String openLink = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILinkComponent::openLink";
        
    }
    public final static class PROPERTIES {
        private PROPERTIES() {
        }
        
        public final static IProperty target = Repository.getRepository().getProperty(FQPropertyNames.target);
        public final static IProperty href = Repository.getRepository().getProperty(FQPropertyNames.href);
        public final static IProperty caption = Repository.getRepository().getProperty(FQPropertyNames.caption);
        public final static IProperty openLink = Repository.getRepository().getProperty(FQPropertyNames.openLink);
        
    }
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILinkComponent";
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(GUILinkComponent.FQ_TYPE_NAME);
    
    @Deprecated
    protected GUILinkComponent(IObjectID objID) {
        super(objID);
    }
    
    @Deprecated
    protected GUILinkComponent(ZaldaToCreateInstanceRequest req) {
        super(req);
    }
    
    /**
     * Same order as the other components: the request-based constructor, then constructor(), then
     * completeRequest().
     */
    public GUILinkComponent() {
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
    protected ComponentInfo createSpecificInfo() {
        return new LinkInfo();
    }
    
    /**
     * The superclass fills the common fields first. The cast relies on createSpecificInfo having
     * produced a LinkInfo. Only caption is read with the extra true argument.
     */
    @Override
    protected void fillInfo(ComponentInfo componentInfo) {
        super.fillInfo(componentInfo);
        final LinkInfo info = (LinkInfo) componentInfo;
        info.href = Text.stringValue(href);
        info.target = Text.stringValue(target);
        info.caption = Text.stringValue(caption, true);
    }
    
    /**
     * The (String) cast picks the target overload; a bare null would match both the String and
     * LayoutData four-argument overloads and fail to compile.
     */
    public static GUILinkComponent create(GUIContainerComponent parent, String caption, String href) {
        return create(parent, caption, href, (String)null);
    }
    
    public static GUILinkComponent create(GUIContainerComponent parent, String caption, String href, LayoutData layoutData) {
        return create(parent, caption, href, null, layoutData);
    }
    
    public static GUILinkComponent create(GUIContainerComponent parent, String caption, String href, String target) {
        return create(parent, caption, href, target, null);
    }
    
    /**
     * Layout data is set even when null, while each null string leaves its attribute untouched.
     * For example, create(p, "Home", null, null, null) sets only the caption.
     */
    public static GUILinkComponent create(GUIContainerComponent parent, String caption, String href, String target, LayoutData layoutData) {
        GUILinkComponent result = new GUILinkComponent();
        result.parent.set(parent);
        result.layoutData.set(layoutData);
        if(caption != null)
            result.caption.set(new Text(caption));
        
        if(href != null)
            result.href.set(new Text(href));
        
        if(target != null)
            result.target.set(new Text(target));
        
        return result;
    }
    
    /**
     * Row and column are wrapped in a TableLayoutData, so these suit a parent using a table
     * layout.
     */
    @Deprecated
    public static GUILinkComponent create(GUIContainerComponent parent, String caption, String href, int row, int column) {
        return create(parent, caption, href, new TableLayoutData(row, column));
    }
    
    @Deprecated
    public static GUILinkComponent create(GUIContainerComponent parent, String caption, String href, String target, int row, int column) {
        return create(parent, caption, href, target, new TableLayoutData(row, column));
    }
    
    public ISlot<?> ipHref() {
        return this.href;
    }
    
    public ISlot<?> ipTarget() {
        return this.target;
    }
    
    public ISlot<?> ipCaption() {
        return this.caption;
    }
    
    public ISlot<?> ipOpenLink() {
        return this.openLink;
    }
    
    public ISlot<?> opOpenLink() {
        return this.openLink;
    }
    
    /**
     * Getters read through stringValueSafe; setters wrap the String with Text.valueOf before
     * storing it.
     */
    public String getCaption() {
        return Text.stringValueSafe(this.caption);
    }
    
    public String getTarget() {
        return Text.stringValueSafe(this.target);
    }
    
    public String getHref() {
        return Text.stringValueSafe(this.href);
    }
    
    public void setTarget(String value) {
        this.target.set(Text.valueOf(value));
    }
    
    public void setCaption(String value) {
        this.caption.set(Text.valueOf(value));
    }
    
    public void setHref(String value) {
        this.href.set(Text.valueOf(value));
    }
    
}
