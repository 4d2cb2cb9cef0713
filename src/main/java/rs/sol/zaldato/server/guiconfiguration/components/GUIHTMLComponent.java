/*
 * Component that holds an HTML string as a Text attribute and passes it to the client as an
 * HTMLInfo. Instances come from a creation request followed by constructor() and
 * completeRequest(). The static create overloads then set parent, html and layout data on the new
 * instance. fillInfo copies html into the HTMLInfo that createSpecificInfo provides, and
 * getHTML/setHTML convert between String and Text.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.HTMLInfo;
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

public class GUIHTMLComponent extends GUIComponent {

    @Deprecated
    public IAttributeValue<Text> html;

    // Constructor

    @Deprecated
    protected GUIHTMLComponent(IObjectID objectId) {
        super(objectId);
        html = new ZaldaToAttributeValue<>(FQPropertyNames.html, this);
    }

    @Deprecated
    protected GUIHTMLComponent(ZaldaToCreateInstanceRequest request) {
        super(request);
        html = new ZaldaToAttributeValue<>(FQPropertyNames.html, this);
    }

    @Deprecated
    public GUIHTMLComponent(String html) {
        this(new ZaldaToCreateInstanceRequest(
                FQ_TYPE_NAME
        ));
        // constructor(String) only sets html; unlike the no-argument constructor() it does not
        // call super.constructor().
        constructor(html);
        completeRequest();
    }

    public GUIHTMLComponent() {
        this(new ZaldaToCreateInstanceRequest(
                FQ_TYPE_NAME
        ));
        constructor();
        completeRequest();
    }
    
    @Deprecated
    public void constructor(String html) {
        this.html.set(new Text(html));
    }

    @Override
    @Deprecated
    public void constructor() {
        super.constructor();
    }


    @Override
    public HTMLInfo createSpecificInfo() {
        return new HTMLInfo();
    }

    @Override
    protected void fillInfo(ComponentInfo ci) {
        super.fillInfo(ci);
        // The cast holds because the info object comes from createSpecificInfo, which returns an
        // HTMLInfo; a subclass that overrides createSpecificInfo must still return an HTMLInfo.
        HTMLInfo info = (HTMLInfo) ci;
        info.html = Text.stringValue(html, true);
    }
    
    public static GUIHTMLComponent create(GUIContainerComponent parent, String html) {
        // Passes null layout data, so only parent and html are effectively given.
        return create(parent, html, null);
    }
    
    public static GUIHTMLComponent create(GUIContainerComponent parent, String html, LayoutData layoutData) {
        // The no-argument constructor has already completed the creation request, so parent, html
        // and layoutData are set on a fully created instance.
        GUIHTMLComponent result = new GUIHTMLComponent();
        result.parent.set(parent);
        result.html.set(new Text(html));
        result.layoutData.set(layoutData);
        return result;
    }

    @Deprecated
    public static GUIHTMLComponent create(GUIContainerComponent parent, String html, int row, int column) {
        // The row and column go straight into a TableLayoutData; for example create(p, s, 2, 1)
        // calls the LayoutData overload with new TableLayoutData(2, 1).
        return create(parent, html, new TableLayoutData(row, column));
    }

    @Deprecated
    public static GUIHTMLComponent create(GUIContainerComponent parent, String html, int row, int column, int rowSpan, int colSpan) {
        return create(parent, html, new TableLayoutData(row, column, rowSpan, colSpan));
    }

    public ISlot<?> ipHTML() {
        return html;
    }

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIHTMLComponent";

    public static final class FQPropertyNames {
        public static final String html = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIHTMLComponent::html";

        private FQPropertyNames() {
            // Static class
        }
    }

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class PROPERTIES {
        public static final IProperty html = Repository.getRepository().getProperty(FQPropertyNames.html);

        private PROPERTIES() {
            // Static class
        }
    }

    public String getHTML() {
        // Reads through Text.stringValueSafe, whereas fillInfo uses Text.stringValue(html, true).
        return Text.stringValueSafe(html);
    }

    public void setHTML(String value) {
        // Uses Text.fromString, while create and constructor(String) build the value with new
        // Text(...).
        this.html.set(Text.fromString(value));
    }
}
