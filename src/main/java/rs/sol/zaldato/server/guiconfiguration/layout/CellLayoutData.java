/*
 * Per-component layout data for cell-based layouts: alignment within the cell, cell width and
 * height as text measures, and a style name, each stored as a repository attribute keyed by its
 * fully qualified property name. Instances come from the public constructor (request,
 * constructor(), completeRequest()) or from the create factories, which also set the inherited
 * width and height. validate checks the two cell measures, and createSpecificInfo supplies the
 * CellLayoutDataInfo that fillInfo casts to and fills after the superclass part. The nested
 * Comparator and HashFunction order and hash over the same five attributes, each chaining to the
 * LayoutData versions.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.CellLayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.HorizontalAlignmentInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.VerticalAlignmentInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class CellLayoutData extends LayoutData {
    public static final class FQPropertyNames {
        public static final String horizontalAlignment = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::CellLayoutData::horizontalAlignment";
        public static final String verticalAlignment = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::CellLayoutData::verticalAlignment";
        public static final String cellWidth = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::CellLayoutData::cellWidth";
        public static final String cellHeight = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::CellLayoutData::cellHeight";
        public static final String styleName = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::CellLayoutData::styleName";
        private FQPropertyNames() { }
    }

    /**
     * Filled lazily on first access to this holder class, so the repository lookups do not run
     * when CellLayoutData is merely loaded.
     */
    public static final class PROPERTIES {
        public static final IProperty horizontalAlignment
             = Repository.getRepository().getProperty(FQPropertyNames.horizontalAlignment);
        public static final IProperty verticalAlignment
             = Repository.getRepository().getProperty(FQPropertyNames.verticalAlignment);
        public static final IProperty cellWidth
             = Repository.getRepository().getProperty(FQPropertyNames.cellWidth);
        public static final IProperty cellHeight
             = Repository.getRepository().getProperty(FQPropertyNames.cellHeight);
        public static final IProperty styleName
             = Repository.getRepository().getProperty(FQPropertyNames.styleName);
        private PROPERTIES() { }
    }

    @Deprecated
    public IAttributeValue<HorizontalAlignment> horizontalAlignment = new ZaldaToAttributeValue<HorizontalAlignment>(FQPropertyNames.horizontalAlignment, this);
    @Deprecated
    public IAttributeValue<VerticalAlignment> verticalAlignment = new ZaldaToAttributeValue<VerticalAlignment>(FQPropertyNames.verticalAlignment, this);
    @Deprecated
    public IAttributeValue<Text> cellWidth = new ZaldaToAttributeValue<Text>(FQPropertyNames.cellWidth, this);
    @Deprecated
    public IAttributeValue<Text> cellHeight = new ZaldaToAttributeValue<Text>(FQPropertyNames.cellHeight, this);
    @Deprecated
    public IAttributeValue<Text> styleName = new ZaldaToAttributeValue<Text>(FQPropertyNames.styleName, this);

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::CellLayoutData";

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    @Deprecated
    protected CellLayoutData(IObjectID objID) {
        super(objID);
    }

    @Deprecated
    protected CellLayoutData(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    /**
     * The attribute fields are bound once the request constructor returns, so constructor() can
     * run before completeRequest() ends the creation.
     */
    public CellLayoutData() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));

        constructor();
        completeRequest();
    }

    @Deprecated @Override
    public void constructor() {
        super.constructor();
    }

    @Deprecated @Override
    public void validate() {
        // Both cell measures go through the inherited measure-string check; alignment and style
        // name get no check here.
        validateMeasureString(cellWidth);
        validateMeasureString(cellHeight);
    }

    @Override
    public CellLayoutDataInfo createSpecificInfo() {
        // Returns an empty info object whose concrete type matches the cast in fillInfo.
        return new CellLayoutDataInfo();
    }

    @Override
    public void fillInfo(LayoutDataInfo layoutDataInfo) {
        super.fillInfo(layoutDataInfo) ;

        // A LayoutDataInfo of any other type makes this cast throw ClassCastException.
        final CellLayoutDataInfo info = (CellLayoutDataInfo) layoutDataInfo;

        // Alignments pass through toJavaEnum to become client enums, while the three text
        // attributes are copied as plain strings through Text.stringValue.
        info.horizontalAlignment = GUIInternalUtils.toJavaEnum(horizontalAlignment.val(), HorizontalAlignmentInfo.class);
        info.verticalAlignment   = GUIInternalUtils.toJavaEnum(verticalAlignment.val(), VerticalAlignmentInfo.class);
        info.cellWidth           = Text.stringValue(cellWidth);
        info.cellHeight          = Text.stringValue(cellHeight);
        info.styleName           = Text.stringValue(styleName);
    }

    /**
     * Passes empty strings for both cell measures, so only the inherited width and height carry
     * the given values; create(String, String) routes here.
     */
    public static CellLayoutData create_2(final String width, final String height) {
        return create(width, height, "", "");
    }

    public static CellLayoutData create(final String width, final String height, String cellWidth, String cellHeight) {
        // Built through the public constructor, so the instance request is already complete before
        // any setter below runs.
        final CellLayoutData cld = new CellLayoutData();

        // setWidth and setHeight come from LayoutData and size the component itself, separate from
        // the cell measures set next.
        cld.setWidth(width);
        cld.setHeight(height);
        cld.setCellWidth(cellWidth);
        cld.setCellHieght(cellHeight);

        return cld;
    }

    @Deprecated
    public static void setAlignment(final GUIComponent component, final HorizontalAlignment horizontalAlignment) {
        // The one-argument create comes from a superclass; the cast throws ClassCastException if
        // the layout data it returns for the component is not a CellLayoutData.
        final CellLayoutData layoutData = (CellLayoutData) CellLayoutData.create(component);

        layoutData.horizontalAlignment.set(horizontalAlignment);
    }

    @Deprecated
    public static void setAlignment(final GUIComponent component, final VerticalAlignment verticalAlignment) {
        final CellLayoutData layoutData = (CellLayoutData) CellLayoutData.create(component);

        layoutData.verticalAlignment.set(verticalAlignment);
    }

    @Deprecated
    public static void setAlignment(final GUIComponent component, final HorizontalAlignment horizontalAlignment, final VerticalAlignment verticalAlignment) {
        // Both alignments are written to the same object returned by a single create call.
        final CellLayoutData layoutData = (CellLayoutData) CellLayoutData.create(component);

        layoutData.horizontalAlignment.set(horizontalAlignment);
        layoutData.verticalAlignment.set(verticalAlignment);
    }

    @Deprecated
    public static void setCellSize(final GUIComponent component, final String width, final String height) {
        final CellLayoutData layoutData = (CellLayoutData) CellLayoutData.create(component);
        layoutData.cellWidth.set(Text.valueOf(width));
        layoutData.cellHeight.set(Text.valueOf(height));
    }

    @Deprecated
    public static void setStyleName(final GUIComponent component, final String styleName) {
        final CellLayoutData layoutData = (CellLayoutData) CellLayoutData.create(component);
        layoutData.styleName.set(Text.valueOf(styleName));
    }

    public void setHorizontalAlignment(final HorizontalAlignment alignment) {
        this.horizontalAlignment.set(alignment);
    }

    public void setVerticalAlignment(final VerticalAlignment alignment) {
        this.verticalAlignment.set(alignment);
    }

    public void setCellWidth(final String width) {
        this.cellWidth.set(Text.fromString(width));
    }

    public void setCellHieght(final String height) {
        this.cellHeight.set(Text.fromString(height));
    }

    public void setStyleName(final String style) {
        this.styleName.set(Text.fromString(style));
    }

    public String getCellWidth() { return Text.stringValueSafe(cellWidth); }
    public String getCellHeight() { return Text.stringValueSafe(cellHeight); }
    public String getStyleName() { return Text.stringValueSafe(styleName); }

    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment.val();
    }

    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment.val();
    }

    /**
     * Declared to return the LayoutData supertype, and delegates to create_2, so both
     * width-and-height entry points share one path with empty cell measures.
     */
    public static LayoutData create(String width, String height) {
        return CellLayoutData.create_2(width, height);
    }

    @Deprecated
    public static class Comparator<T extends CellLayoutData> extends LayoutData.Comparator<T> {
        @Override
        public int compare(final T o1, final T o2) {
            // Compares in a fixed order (cellHeight, cellWidth, horizontal alignment, vertical
            // alignment, style name) and returns the first non-zero result; only when all five tie
            // does the LayoutData comparison decide. For example, two objects that differ only in
            // cellWidth are ordered by cellWidth, even if their inherited fields differ, because
            // the super call is never reached.
            int c = 0;
            if ((c = compare(o1.cellHeight, o2.cellHeight)) != 0) return c;
            if ((c = compare(o1.cellWidth, o2.cellWidth)) != 0) return c;
            if ((c = compare(o1.horizontalAlignment, o2.horizontalAlignment)) != 0) return c;
            if ((c = compare(o1.verticalAlignment, o2.verticalAlignment)) != 0) return c;
            if ((c = compare(o1.styleName, o2.styleName)) != 0) return c;

            c = super.compare(o1, o2);
            return c;
        }
    }

    @Deprecated
    public static class HashFunction<T extends CellLayoutData> extends LayoutData.HashFunction<T> {
        @Override
        public int hashCode(final T instance) {
            // Folds each attribute into the LayoutData hash as result = 31 * result + h, with h =
            // 0 for an unset value, in the order cellHeight, cellWidth, horizontal alignment,
            // vertical alignment, style name. With a super hash of 1 and all five unset, the
            // result is 31^5 = 28629151; int overflow wraps silently.
            final int prime = 31;
            int result = super.hashCode(instance);
            final Text cellHeight = instance.cellHeight.val();
            result = prime * result + ((cellHeight == null) ? 0 : cellHeight.hashCode());
            final Text cellWidth = instance.cellWidth.val();
            result = prime * result + ((cellWidth == null) ? 0 : cellWidth.hashCode());
            final HorizontalAlignment horizontalAlignment = instance.horizontalAlignment.val();
            result = prime * result + ((horizontalAlignment == null) ? 0 : horizontalAlignment.hashCode());
            final VerticalAlignment verticalAlignment = instance.verticalAlignment.val();
            result = prime * result + ((verticalAlignment == null) ? 0 : verticalAlignment.hashCode());
            final Text styleName = instance.styleName.val();
            result = prime * result + ((styleName == null) ? 0 : styleName.hashCode());
            return result;
        }
    }

}
