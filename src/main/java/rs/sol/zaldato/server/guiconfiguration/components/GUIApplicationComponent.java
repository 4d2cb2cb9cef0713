/*
 * Models the root of a GUI component tree, the application, as an object whose state lives in
 * model slots. Each instance field is a slot bound to a UML property that PROPERTIES resolves from
 * the repository by its qualified name. Plain Java accessors convert strings and files to and from
 * the built-in Text, File and Picture types. A new instance is built in three steps: the request
 * constructor, then constructor(), then completeRequest(). fillInfo turns the application into an
 * ApplicationInfo for the client, with locale date-time constants, the collaboration flag, client
 * bundles, dialog infos and a flag for layer or dock layouts.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import rs.sol.zaldato.client.common.info.ApplicationInfo;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.DialogInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.File;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Picture;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.layout.DockLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.LayerLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.Layout;
import rs.sol.zaldato.server.i18n.BundleConfig;
import rs.sol.zaldato.server.i18n.DateTimeConstantsManager;
import rs.sol.zaldato.server.i18n.ServerBundleFactory;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.RequestResponse;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.queries.QueryUtils;

/**
 * Represents the root component in a GUI component hierarchy.
 * An instance of this class represents an application.
 *
 */
public class GUIApplicationComponent extends GUIContainerComponent {

    /**
     * Field initializers run right after the superclass constructor returns and before the rest of
     * any constructor body, so these slots already exist when the request constructor sets
     * doctype.
     */
    @Deprecated
    public final IAttributeValue<Text> start = new ZaldaToAttributeValue<>(PROPERTIES.start, this);
    @Deprecated
    public final IAttributeValue<Text> title = new ZaldaToAttributeValue<>(PROPERTIES.title, this);
    @Deprecated
    public final IAttributeValue<Text> scrollToTop = new ZaldaToAttributeValue<>(PROPERTIES.scrollToTop, this);
    @Deprecated
    public final IAttributeValue<Text> cssURLs = new ZaldaToAttributeValue<>(PROPERTIES.cssURLs, this);
    @Deprecated
    public final IAttributeValue<File> cssFile1 = new ZaldaToAttributeValue<>(PROPERTIES.cssFile1, this);
    @Deprecated
    public final IAttributeValue<File> cssFile2 = new ZaldaToAttributeValue<>(PROPERTIES.cssFile2, this);
    @Deprecated
    public final IAttributeValue<File> cssFile3 = new ZaldaToAttributeValue<>(PROPERTIES.cssFile3, this);
    @Deprecated
    public final IAttributeValue<Text> favIconURL = new ZaldaToAttributeValue<>(PROPERTIES.favIconURL, this);
    @Deprecated
    public final IAttributeValue<Picture> favIcon = new ZaldaToAttributeValue<>(PROPERTIES.favIcon, this);
    @Deprecated
    public final IAttributeValue<Text> doctype = new ZaldaToAttributeValue<>(PROPERTIES.doctype, this);

    // static stuff

    public final static String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent";
    /**
     * Resolved once, when the class is initialized, so the repository must already hold the model
     * that defines this type.
     */
    public final static IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /**
     * Each name is FQ_TYPE_NAME followed by "::" and the property name, so start, for example, is
     * the type name plus "::start".
     */
    public static final class FQPropertyNames {
        public static final String start = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::start";
        public static final String title = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::title";
        public static final String scrollToTop = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::scrollToTop";
        public static final String cssURLs = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::cssURLs";
        public static final String cssFile1 = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::cssFile1";
        public static final String cssFile2 = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::cssFile2";
        public static final String cssFile3 = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::cssFile3";
        public static final String favIconURL = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::favIconURL";
        public static final String favIcon = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::favIcon";
        public static final String doctype = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::doctype";
        public static final String dialogs = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::dialogs";

        private FQPropertyNames() {}
    }

    /**
     * These are looked up once, when this nested class is first used, and every instance slot
     * shares them.
     */
    public static final class PROPERTIES {
        public static final IProperty start = Repository.getRepository().getProperty(FQPropertyNames.start);
        public static final IProperty title = Repository.getRepository().getProperty(FQPropertyNames.title);
        public static final IProperty scrollToTop = Repository.getRepository().getProperty(FQPropertyNames.scrollToTop);
        public static final IProperty cssURLs = Repository.getRepository().getProperty(FQPropertyNames.cssURLs);
        public static final IProperty cssFile1 = Repository.getRepository().getProperty(FQPropertyNames.cssFile1);
        public static final IProperty cssFile2 = Repository.getRepository().getProperty(FQPropertyNames.cssFile2);
        public static final IProperty cssFile3 = Repository.getRepository().getProperty(FQPropertyNames.cssFile3);
        public static final IProperty favIconURL = Repository.getRepository().getProperty(FQPropertyNames.favIconURL);
        public static final IProperty favIcon = Repository.getRepository().getProperty(FQPropertyNames.favIcon);
        public static final IProperty doctype = Repository.getRepository().getProperty(FQPropertyNames.doctype);
        public static final IProperty dialogs = Repository.getRepository().getProperty(FQPropertyNames.dialogs);

        private PROPERTIES() {}
    }

    /**
     * Wraps an object that already exists under the given ID, so no defaults are applied here.
     */
    @Deprecated
    protected GUIApplicationComponent(IObjectID objID) {
        super(objID);
    }

    @Deprecated
    protected GUIApplicationComponent(ZaldaToCreateInstanceRequest req) {
        super(req);
        // Works only because the doctype field was initialized just after super(req) returned, and
        // it gives a new application the shared default doctype.
        doctype.set(DEFAULT_doctype);
    }

    /**
     * The order matters: the request constructor creates the slots and sets defaults,
     * constructor() fills in initial values, and completeRequest() runs last.
     */
    public GUIApplicationComponent() {
        this(new ZaldaToCreateInstanceRequest(CLASSIFIER));
        constructor();
        completeRequest();
    }

    @Deprecated
    @Override
    public void constructor() {
        super.constructor();
        // This runs after the superclass setup, so the value set here is the name a new
        // application starts with.
        name.set(new Text("New Application"));
    }

    // validations

    @Deprecated
    @Override
    public void validate() {
        super.validate();
        // Adds the single-child check to the inherited checks, which run first.
        validateSingleChild();
    }

    /**
     * Holds the application's dialogs, and fillInfo sends them to the client in the order read()
     * returns them.
     */
    @Deprecated
    public final IAssociationEndInstance<GUIDialogComponent> dialogs = new ZaldaToAssociationEndInstance<>(this, PROPERTIES.dialogs);

    // info

    @Override
    protected ApplicationInfo createSpecificInfo() {
        return new ApplicationInfo();
    }

    @Override
    protected void fillInfo(ComponentInfo componentInfo) {
        // The cast below relies on this info object having been created by createSpecificInfo as
        // an ApplicationInfo.
        super.fillInfo(componentInfo);
        ApplicationInfo info = (ApplicationInfo) componentInfo;
        // The locale comes from the current request, so each client gets date-time constants for
        // its own locale.
        Locale locale = RequestResponse.getLocale();
        info.dateTimeConstants = DateTimeConstantsManager.forLocale(locale);
        // NOTE: Client -- Config -- Begin
        info.toUseCollaboration = Config.getInstance().isCollaboration();
        // NOTE: Client -- Config -- End
        // NOTE: Client -- i18n -- Begin
        for (String s : BundleConfig.INSTANCE.getClientBundleNames()) {
            // Adds one entry per configured client bundle name, keyed by that name.
            info.bundles.put(s, ServerBundleFactory.getClientBundle(s));
        }
        // NOTE: Client -- i18n -- End
        for (GUIDialogComponent d : dialogs.read()) {
            // Each dialog builds its own info, which is cast to DialogInfo.
            info.dialogs.add((DialogInfo) d.createInfo());
        }
        // Only direct children are checked. The flag is set to true when any panel child uses a
        // LayerLayout or DockLayout, and this method never resets it to false.
        for (GUIComponent c : children.read()) {
            if (c instanceof GUIPanelComponent) {
                Layout layout = ((GUIPanelComponent) c).layout.val();
                if (layout instanceof LayerLayout || layout instanceof DockLayout) {
                    info.usingLayoutPanels = true;
                }
            }
        }
    }

    @Deprecated
    public static GUIApplicationComponent get(GUIComponent c) {
        // Walks up the owner chain starting with c itself, so an application passed in is returned
        // as it is, and null comes back when no ancestor is an application.
        while (c != null) {
            if (c instanceof GUIApplicationComponent) return (GUIApplicationComponent) c;
            c = c.getOwner();
        }
        return null;
    }

    @Deprecated
    public static GUIApplicationComponent findByName(String name) {
        // Finds the one instance of this class whose inherited name property equals the given
        // text.
        return (GUIApplicationComponent) QueryUtils.findSingleInstanceBy(
                CLASSIFIER, GUIComponent.PROPERTIES.name, new Text(name));
    }

    public ISlot<?> ipTitle() {
        return title;
    }

    public ISlot<?> ipScrollToTop() {
        return scrollToTop;
    }

    public ISlot<?> opStart() {
        return start;
    }

    public String[] getCssURLs() {
        // Converts each stored Text to a String, into an array sized by the slot's current number
        // of values.
        return Text.stringValues(cssURLs).toArray(new String[cssURLs.read().size()]);
    }

    public void setCssURLs(String... values) {
        // Appends each value to the ones already stored, so two calls add up instead of replacing
        // the list.
        for (int i = 0; i < values.length; i++) {
            cssURLs.add(Text.fromString(values[i]));
        }
    }

    public String getFavIconURL() {
        return Text.stringValueSafe(favIconURL);
    }

    public void setFavIconURL(String value) {
        favIconURL.set(Text.fromString(value));
    }

    public String getTitle() {
        return Text.stringValueSafe(title);
    }

    public void setTitle(String value) {
        title.set(Text.fromString(value));
    }

    /**
     * A single shared default that the request constructor assigns to every new application.
     */
    private final static Text DEFAULT_doctype = Text.fromString("<!DOCTYPE html>");
    public String getDoctype() {
        return Text.stringValueSafe(doctype);
    }

    public void setDoctype(String value) {
        doctype.set(Text.fromString(value));
    }

    public java.io.File getCssFile1() {
        // Returns null when no file is stored, otherwise the stored content converted back to a
        // java.io.File.
        return cssFile1.val() != null ? cssFile1.val().toFile() : null;
    }

    public void setCssFile1(java.io.File value) throws IOException {
        // Opens a stream on the given file and stores its content, and any IOException from
        // opening or reading reaches the caller.
        cssFile1.set(File.fromContent(new FileInputStream(value)));
    }

    public java.io.File getCssFile2() {
        return cssFile2.val() != null ? cssFile2.val().toFile() : null;
    }

    public void setCssFile2(java.io.File value) throws IOException {
        cssFile2.set(File.fromContent(new FileInputStream(value)));
    }

    public java.io.File getCssFile3() {
        return cssFile3.val() != null ? cssFile3.val().toFile() : null;
    }

    public void setCssFile3(java.io.File value) throws IOException {
        cssFile3.set(File.fromContent(new FileInputStream(value)));
    }

    public java.io.File getFavIcon() {
        return favIcon.val() != null ? favIcon.val().toFile() : null;
    }

    public void setFavIcon(java.io.File value) throws IOException {
        // Stores the file's content as a Picture rather than a File, unlike the CSS setters.
        favIcon.set(Picture.fromContentStream(new FileInputStream(value)));
    }

    /**
     * Adds the dialog to the association end that fillInfo reads.
     */
    public void addDialog(GUIDialogComponent d) {
        dialogs.add(d);
    }

    public void removeDialog(GUIDialogComponent d) {
        dialogs.remove(d);
    }

    public void clearDialogs() {
        dialogs.clear();
    }

}
