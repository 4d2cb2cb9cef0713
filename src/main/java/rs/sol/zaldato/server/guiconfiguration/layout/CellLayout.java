/*
 * Abstract server-side layout model whose horizontal alignment, vertical alignment and spacing are
 * stored as repository attributes, each addressed by a fully qualified property name rather than
 * held as a plain Java value. Each IAttributeValue field is bound to this instance and one
 * property name, and the typed setters and getters read and write through those fields. The public
 * constructor builds a creation request, runs constructor() and then completeRequest(). fillInfo
 * later copies the stored values into a client-side CellLayoutInfo, mapping the model enums to
 * client enums through GUIInternalUtils.toJavaEnum.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.CellLayoutInfo;
import rs.sol.zaldato.client.common.info.layout.HorizontalAlignmentInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutInfo;
import rs.sol.zaldato.client.common.info.layout.VerticalAlignmentInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public abstract class CellLayout extends Layout {
    public static final class FQPropertyNames {
        public static final String horizontalAlignment = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::CellLayout::horizontalAlignment";
        public static final String verticalAlignment = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::CellLayout::verticalAlignment";
        public static final String spacing = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::CellLayout::spacing";
        private FQPropertyNames() { }
    }

    /**
     * These lookups run only when this holder class is first touched, by Java's lazy class
     * initialization, not when CellLayout itself loads.
     */
    public static final class PROPERTIES {
        public static final IProperty horizontalAlignment
             = Repository.getRepository().getProperty(FQPropertyNames.horizontalAlignment);
        public static final IProperty verticalAlignment
             = Repository.getRepository().getProperty(FQPropertyNames.verticalAlignment);
        public static final IProperty spacing
             = Repository.getRepository().getProperty(FQPropertyNames.spacing);
        private PROPERTIES() { }
    }

    /**
     * Bound to this object by the property name, so every read or write goes to the repository
     * attribute, not to a Java field value.
     */
    @Deprecated
    public IAttributeValue<HorizontalAlignment> horizontalAlignment = new ZaldaToAttributeValue<HorizontalAlignment>(FQPropertyNames.horizontalAlignment, this);
    @Deprecated
    public IAttributeValue<VerticalAlignment> verticalAlignment = new ZaldaToAttributeValue<VerticalAlignment>(FQPropertyNames.verticalAlignment, this);
    @Deprecated
    public IAttributeValue<Integer> spacing = new ZaldaToAttributeValue<Integer>(FQPropertyNames.spacing, this);

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::CellLayout";

    /**
     * Resolved once, at class initialization, from the repository by FQ_TYPE_NAME.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    @Deprecated
    protected CellLayout(IObjectID objID) {
        super(objID);
    }

    @Deprecated
    protected CellLayout(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    /**
     * The delegated request constructor returns with the attribute fields already initialized, so
     * constructor() can use them; completeRequest() is called only after that.
     */
    public CellLayout() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));

        constructor();
        completeRequest();
    }

    @Deprecated @Override
    public void constructor() {
        super.constructor();
    }

    @Override
    public void fillInfo(LayoutInfo layoutInfo) {
        super.fillInfo(layoutInfo);

        // The caller must pass a CellLayoutInfo or this cast throws ClassCastException; the
        // superclass has already filled its own part.
        final CellLayoutInfo info = (CellLayoutInfo) layoutInfo;
        info.spacing = Integer.intValue(spacing);
        info.horizontalAlignment = GUIInternalUtils.toJavaEnum(getHorizontalAlignment(), HorizontalAlignmentInfo.class);
        info.verticalAlignment = GUIInternalUtils.toJavaEnum(getVerticalAlignment(), VerticalAlignmentInfo.class);
    }

    public void setHorizontalAlignment(final HorizontalAlignment alignment) {
        this.horizontalAlignment.set(alignment);
    }

    public void setVerticalAlignment(final VerticalAlignment alignment) {
        this.verticalAlignment.set(alignment);
    }

    public void setSpacing(final int spacingValue) {
        // Boxes the primitive into the model's own Integer type, not java.lang.Integer, before
        // storing it in the attribute.
        this.spacing.set(Integer.valueOf(spacingValue));
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment.val();
    }

    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment.val();
    }

    public int getSpacing() {
        return Integer.intValueSafe(spacing);
    }

}
