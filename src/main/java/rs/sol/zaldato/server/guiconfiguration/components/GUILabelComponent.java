/*
 * Component that holds a text label as a Text attribute and sends it to the client as a LabelInfo.
 * It is built from a creation request, then constructor() and completeRequest(). The static create
 * overloads set parent, label and layout data on the new instance. fillInfo copies the label into
 * the LabelInfo from createSpecificInfo, and getLabel/setLabel convert between String and Text.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.LabelInfo;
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

public class GUILabelComponent extends GUIComponent {

    @Deprecated
    public IAttributeValue<Text> label;

    // Constructor

    @Deprecated
    protected GUILabelComponent(IObjectID objectId) {
        super(objectId);
        // The label attribute is bound to this object by its fully qualified property name; both
        // protected constructors repeat this.
        label = new ZaldaToAttributeValue<>(FQPropertyNames.label, this);
    }

    @Deprecated
    protected GUILabelComponent(ZaldaToCreateInstanceRequest request) {
        super(request);
        label = new ZaldaToAttributeValue<>(FQPropertyNames.label, this);
    }

    @Deprecated
    public GUILabelComponent(String label) {
        this(new ZaldaToCreateInstanceRequest(
                FQ_TYPE_NAME
        ));
        // constructor(String) only sets the label; it does not call super.constructor() as the
        // no-argument constructor() does.
        constructor(label);
        completeRequest();
    }

    public GUILabelComponent() {
        this(new ZaldaToCreateInstanceRequest(
                FQ_TYPE_NAME
        ));
        constructor();
        completeRequest();
    }
    
    @Deprecated
    public void constructor(String label) {
        this.label.set(new Text(label));
    }

    @Override
    @Deprecated
    public void constructor() {
        super.constructor();
    }

    @Override
    public LabelInfo createSpecificInfo() {
        return new LabelInfo();
    }

    @Override
    protected void fillInfo(ComponentInfo ci) {
        super.fillInfo(ci);
        // The cast holds because createSpecificInfo returns a LabelInfo; a subclass overriding it
        // must keep returning one.
        LabelInfo info = (LabelInfo) ci;
        info.label = Text.stringValue(label, true);
    }
    
    public static GUILabelComponent create(GUIContainerComponent parent, String text) {
        // Passes null layout data, so only parent and text are effectively given.
        return create(parent, text, null);
    }
    
    public static GUILabelComponent create(GUIContainerComponent parent, String text, LayoutData layoutData) {
        // The no-argument constructor has already completed the creation request, so parent, label
        // and layoutData are set on a fully created instance.
        GUILabelComponent label = new GUILabelComponent();
        label.parent.set(parent);
        label.label.set(new Text(text));
        label.layoutData.set(layoutData);
        return label;
    }

    public static GUILabelComponent create(GUIContainerComponent parent, String text, int row, int column) {
        // Unlike the span variant below, this row/column overload is not deprecated; create(p,
        // "Name", 0, 1) passes new TableLayoutData(0, 1).
        return create(parent, text, new TableLayoutData(row, column));
    }

    @Deprecated
    public static GUILabelComponent create(GUIContainerComponent parent, String text, int row, int column, int rowSpan, int colSpan) {
        return create(parent, text, new TableLayoutData(row, column, rowSpan, colSpan));
    }

    public ISlot<?> ipLabel() {
        return label;
    }

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILabelComponent";

    public static final class FQPropertyNames {
        public static final String label = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILabelComponent::label";

        private FQPropertyNames() {
            // Static class
        }
    }

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class PROPERTIES {
        public static final IProperty label = Repository.getRepository().getProperty(FQPropertyNames.label);

        private PROPERTIES() {
            // Static class
        }
    }

    public String getLabel() {
        // Reads through Text.stringValueSafe, whereas fillInfo uses Text.stringValue(label, true).
        return Text.stringValueSafe(label);
    }

    public void setLabel(String value) {
        // Uses Text.fromString, while create and constructor(String) build the value with new
        // Text(...).
        this.label.set(Text.fromString(value));
    }
}
