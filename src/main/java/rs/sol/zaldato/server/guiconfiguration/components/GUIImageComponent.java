/*
 * Component that shows an image, either from a URL held as Text or from an uploaded Picture, and
 * sends it to the client as an ImageInfo. fillInfo prefers the URL: a non-null getURL() is sent as
 * it is, otherwise FileService.makeURL builds one from the picture. The create overloads set
 * parent and layout data, then set exactly one of picture or url. getPicture/setPicture convert
 * between Picture and File.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.ImageInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Picture;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayoutData;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.FileService;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIImageComponent extends GUIComponent {
        
    @Deprecated
    public IAttributeValue<Picture> picture;
    @Deprecated
    public IAttributeValue<Text> url;

    // Constructor

    @Deprecated
    protected GUIImageComponent(IObjectID objectId) {
        super(objectId);
        picture = new ZaldaToAttributeValue<>(FQPropertyNames.picture, this);
        url = new ZaldaToAttributeValue<>(FQPropertyNames.url, this);
    }

    @Deprecated
    protected GUIImageComponent(ZaldaToCreateInstanceRequest request) {
        super(request);
        picture = new ZaldaToAttributeValue<>(FQPropertyNames.picture, this);
        url = new ZaldaToAttributeValue<>(FQPropertyNames.url, this);
    }

    public GUIImageComponent() {
        this(new ZaldaToCreateInstanceRequest(
                FQ_TYPE_NAME
        ));
        constructor();
        completeRequest();
    }
    
    @Override
    @Deprecated
    public void constructor() {
        super.constructor();
    }
    
    @Override
    protected ComponentInfo createSpecificInfo() {
        return new ImageInfo();
    }

    @Override
    protected void fillInfo(ComponentInfo ci) {
        super.fillInfo(ci);
        ImageInfo info = (ImageInfo) ci;
        // For example, a component made with create(parent, "a.png") sends "a.png"; the picture is
        // used only when getURL() returns null.
        if (getURL() != null) {
            info.url = getURL();
        }
        else {
            // picture.val() is passed as it is, including when no picture was set, as with the
            // deprecated create(parent).
            info.url = FileService.makeURL(picture.val());
        }
    }

    public static GUIImageComponent create(GUIContainerComponent parent, Picture picture) {
        return create(parent, picture, null);
    }
    
    public static GUIImageComponent create(GUIContainerComponent parent, String url) {
        return create(parent, url, null);
    }
    
    /**
     * The Picture path never sets url and the String path never sets picture, so fillInfo's choice
     * depends on which overload built the component.
     */
    public static GUIImageComponent create(GUIContainerComponent parent, Picture picture, LayoutData layoutData) {
        GUIImageComponent result = new GUIImageComponent();
        result.parent.set(parent);
        result.layoutData.set(layoutData);
        result.picture.set(picture);
        return result;
    }

    /**
     * The URL is wrapped with new Text(url), while setURL uses Text.fromString.
     */
    public static GUIImageComponent create(GUIContainerComponent parent, String url, LayoutData layoutData) {
        GUIImageComponent result = new GUIImageComponent();
        result.parent.set(parent);
        result.layoutData.set(layoutData);
        result.url.set(new Text(url));
        return result;
    }
    
    @Deprecated
    public static GUIImageComponent create(GUIContainerComponent parent, Picture picture, int row, int column) {
        // Row and column go to a TableLayoutData; unlike the label and HTML components, no
        // row/column span variant exists here.
        return create(parent, picture, new TableLayoutData(row, column));
    }

    @Deprecated
    public static GUIImageComponent create(GUIContainerComponent parent, String url, int row, int column) {
        return create(parent, url, new TableLayoutData(row, column));
    }
    
    @Deprecated
    public static GUIImageComponent create(GUIContainerComponent parent) {
        // The cast is needed because a bare null would match both the Picture and the String
        // overload; it selects the Picture path with a null picture.
        return create(parent, (Picture)null);
    }

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIImageComponent";

    public static final class FQPropertyNames {
        public static final String picture = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIImageComponent::picture";
        public static final String url = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIImageComponent::url";

        private FQPropertyNames() {
            // Static class
        }
    }

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class PROPERTIES {
        public static final IProperty picture = Repository.getRepository().getProperty(FQPropertyNames.picture);
        public static final IProperty url = Repository.getRepository().getProperty(FQPropertyNames.url);

        private PROPERTIES() {
            // Static class
        }
    }

    public File getPicture() {
        // Returns null when no picture is set; otherwise the stored Picture is converted with
        // toFile().
        return this.picture.val() != null ? this.picture.val().toFile() : null;
    }

    public void setPicture(File value) throws IOException {
        // The whole file content becomes the new Picture; a missing file makes FileInputStream
        // throw FileNotFoundException, an IOException, before the attribute changes.
        this.picture.set(Picture.fromContentStream(new FileInputStream(value)));
    }

    public String getURL() {
        // This value decides in fillInfo whether the URL or the picture is sent.
        return Text.stringValueSafe(url);
    }

    public void setURL(String value) {
        this.url.set(Text.fromString(value));
    }
}
