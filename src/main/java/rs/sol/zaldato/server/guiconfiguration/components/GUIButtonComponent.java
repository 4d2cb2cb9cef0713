/*
 * Models a command component shown as a button, with one extra slot that says whether it displays
 * as a link. The request constructor sets that flag to false, and fillInfo copies it into the
 * ButtonInfo sent to the client. Every static create and createLink overload ends in the
 * five-argument create, which builds a complete button and then sets its parent, text, command,
 * layout data and link flag. The row and column overloads wrap their position in a TableLayoutData
 * first.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import rs.sol.zaldato.client.common.info.ButtonInfo;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayoutData;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIButtonComponent extends GUICommandComponent {

    /**
     * Unlike the other slots, this one is bound through the qualified name string rather than
     * through PROPERTIES.
     */
    @Deprecated
    public IAttributeValue<Boolean> displayAsLink = new ZaldaToAttributeValue<>(FQPropertyNames.displayAsLink, this);


    // static stuff

    public final static String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIButtonComponent";
    public final static IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class FQPropertyNames {
        public static final String displayAsLink = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIButtonComponent::displayAsLink";

        private FQPropertyNames() {}
    }

    public static final class PROPERTIES {
        public static final IProperty displayAsLink = Repository.getRepository().getProperty(FQPropertyNames.displayAsLink);

        private PROPERTIES() {}
    }

    @Deprecated
    protected GUIButtonComponent(IObjectID objID) {
        super(objID);
    }

    @Deprecated
    protected GUIButtonComponent(ZaldaToCreateInstanceRequest req) {
        super(req);
        // New buttons start as plain buttons, so the link flag has a value as soon as the request
        // constructor finishes.
        displayAsLink.set(Boolean.FALSE);
    }

    public GUIButtonComponent() {
        // The request is built from the type name string, and the remaining steps follow the usual
        // order: constructor(), then completeRequest().
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    @Deprecated
    @Override
    public void constructor() {
        super.constructor();
    }

    // info

    @Override
    public ButtonInfo createSpecificInfo() {
        return new ButtonInfo();
    }

    @Override
    protected void fillInfo(ComponentInfo componentInfo) {
        // The inherited fields are filled first, and then the link flag is copied as a Java
        // boolean.
        super.fillInfo(componentInfo);
        ((ButtonInfo) componentInfo).displayAsLink = displayAsLink.val().toBoolean();
    }

    public static GUIButtonComponent create(GUIContainerComponent parent, String text) {
        // A plain button with no command and no layout data.
        return create(parent, text, null, null, false);
    }

    public static GUIButtonComponent create(GUIContainerComponent parent, String text, LayoutData layoutData) {
        return create(parent, text, null, layoutData, false);
    }

    public static GUIButtonComponent create(GUIContainerComponent parent, String text, Command cmd) {
        return create(parent, text, cmd, null, false);
    }

    public static GUIButtonComponent create(GUIContainerComponent parent, String text, LayoutData layoutData, Command cmd) {
        return create(parent, text, cmd, layoutData, false);
    }

    /**
     * The createLink overloads mirror the create overloads but pass true for the link flag.
     */
    public static GUIButtonComponent createLink(GUIContainerComponent parent, String text) {
        return create(parent, text, null, null, true);
    }

    public static GUIButtonComponent createLink(GUIContainerComponent parent, String text, LayoutData layoutData) {
        return create(parent, text, null, layoutData, true);
    }

    public static GUIButtonComponent createLink(GUIContainerComponent parent, String text, Command cmd) {
        return create(parent, text, cmd, null, true);
    }

    public static GUIButtonComponent createLink(GUIContainerComponent parent, String text, LayoutData layoutData, Command cmd) {
        return create(parent, text, cmd, layoutData, true);
    }

    @Deprecated
    public static GUIButtonComponent create(GUIContainerComponent parent, String text, Command cmd, LayoutData layoutData, boolean displayAsLink) {
        // The no-argument constructor has already completed the creation request, so every
        // assignment below changes a fully created button.
        GUIButtonComponent button = new GUIButtonComponent();
        button.parent.set(parent);
        button.text.set(new Text(text));
        button.command.set(cmd);
        button.layoutData.set(layoutData);
        // Uses the built-in Boolean type, so the primitive flag is wrapped before it is stored.
        button.displayAsLink.set(Boolean.valueOf(displayAsLink));
        return button;
    }

    @Deprecated
    public static GUIButtonComponent create(GUIContainerComponent parent, String text, int row, int column) {
        // For example, create(parent, "OK", 2, 3) builds TableLayoutData(2, 3) and passes it on,
        // which ends in the five-argument create with a null command and false.
        return create(parent, text, new TableLayoutData(row, column));
    }

    @Deprecated
    public static GUIButtonComponent create(GUIContainerComponent parent, String text, Command cmd, int row, int column) {
        return create(parent, text, cmd, new TableLayoutData(row, column), false);
    }

    @Deprecated
    public static GUIButtonComponent createLink(GUIContainerComponent parent, String text, int row, int column) {
        // Goes through the layoutData createLink overload, so the button ends up with a null
        // command and the link flag set to true.
        return createLink(parent, text, new TableLayoutData(row, column));
    }

    @Deprecated
    public static GUIButtonComponent createLink(GUIContainerComponent parent, String text, Command cmd, int row, int column) {
        return create(parent, text, cmd, new TableLayoutData(row, column), true);
    }

    public boolean getDisplayAsLink() {
        // Reads the stored flag back as a Java boolean through the built-in Boolean helper.
        return Boolean.booleanValueSafe(displayAsLink);
    }

    public void setDisplayAsLink(boolean value) {
        displayAsLink.set(Boolean.valueOf(value));
    }
}
