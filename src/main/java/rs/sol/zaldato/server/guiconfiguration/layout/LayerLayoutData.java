/*
 * Holds six text measures that place a component within a layer: left, right and width across, and
 * top, bottom and height down. Each value lives in a model attribute slot bound to its fully
 * qualified property name; setters wrap strings as Text and getters read them back. validate
 * checks that every set value parses as a number with an optional unit, and that each axis has
 * either nothing or exactly two of its three values set. fillInfo extends the base copy of width
 * and height into a LayerLayoutDataInfo for the client.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.LayerLayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class LayerLayoutData extends LayoutData {
    
    @Deprecated
    public IAttributeValue<Text> layerLeft = new ZaldaToAttributeValue<>(FQPropertyNames.layerLeft, this);
    @Deprecated
    public IAttributeValue<Text> layerRight = new ZaldaToAttributeValue<>(FQPropertyNames.layerRight, this);
    @Deprecated
    public IAttributeValue<Text> layerWidth = new ZaldaToAttributeValue<>(FQPropertyNames.layerWidth, this);
    @Deprecated
    public IAttributeValue<Text> layerTop = new ZaldaToAttributeValue<>(FQPropertyNames.layerTop, this);
    @Deprecated
    public IAttributeValue<Text> layerBottom = new ZaldaToAttributeValue<>(FQPropertyNames.layerBottom, this);
    @Deprecated
    public IAttributeValue<Text> layerHeight = new ZaldaToAttributeValue<>(FQPropertyNames.layerHeight, this);
    

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::LayerLayoutData";
    /**
     * Looked up once when the class initializes, so the repository must already hold the model
     * when this class is first used.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class FQPropertyNames {
        private FQPropertyNames() {}

        /**
         * Each name is FQ_TYPE_NAME followed by "::" and the attribute, for example
         * ...::LayerLayoutData::layerLeft.
         */
        public static final String layerLeft   = FQ_TYPE_NAME + "::layerLeft";
        public static final String layerRight  = FQ_TYPE_NAME + "::layerRight";
        public static final String layerWidth  = FQ_TYPE_NAME + "::layerWidth";
        public static final String layerTop    = FQ_TYPE_NAME + "::layerTop";
        public static final String layerBottom = FQ_TYPE_NAME + "::layerBottom";
        public static final String layerHeight = FQ_TYPE_NAME + "::layerHeight";
    }

    public static final class PROPERTIES {
        private PROPERTIES() {}

        /**
         * Resolved at class initialization from the same names that the instance slots use.
         */
        public static final IProperty layerLeft   = Repository.getRepository().getProperty(FQPropertyNames.layerLeft);
        public static final IProperty layerRight  = Repository.getRepository().getProperty(FQPropertyNames.layerRight);
        public static final IProperty layerWidth  = Repository.getRepository().getProperty(FQPropertyNames.layerWidth);
        public static final IProperty layerTop    = Repository.getRepository().getProperty(FQPropertyNames.layerTop);
        public static final IProperty layerBottom = Repository.getRepository().getProperty(FQPropertyNames.layerBottom);
        public static final IProperty layerHeight = Repository.getRepository().getProperty(FQPropertyNames.layerHeight);
    }

    @Deprecated
    protected LayerLayoutData(IObjectID objID) {
        super(objID);
    }
    
    @Deprecated
    protected LayerLayoutData(ZaldaToCreateInstanceRequest req) {
        super(req);
    }
    
    /**
     * Builds a new model instance of FQ_TYPE_NAME: the request constructor runs first, then
     * constructor(), and completeRequest() last.
     */
    public LayerLayoutData() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    @Override @Deprecated
    public void constructor() {
        super.constructor();
    }

    @Override @Deprecated
    public void validate() {
        
        // Each check passes on an unset slot and throws IllegalComponentStateException when the
        // text cannot be parsed into a number plus a unit. The inherited width and height slots
        // are not checked here, because super.validate is not called.
        validateMeasureString(layerBottom);
        validateMeasureString(layerHeight);
        validateMeasureString(layerLeft);
        validateMeasureString(layerRight);
        validateMeasureString(layerTop);
        validateMeasureString(layerWidth);
        
        
        // On each axis the count of set values must be 0 or 2: left with width gives 2 and passes,
        // while left alone gives 1 and all three give 3, and both are rejected.
        int n = nonNulls(layerLeft, layerRight, layerWidth); 
        if(n != 0 && n != 2)
            throw new IllegalComponentStateException(this, "Layer layout data is not configured properly. " +
                        "Valid combinations are: (none), (left, width), (right, width), (left, right)");
        
        n = nonNulls(layerTop, layerBottom, layerHeight);
        if(n != 0 && n != 2)
            throw new IllegalComponentStateException(this, "Layer layout data is not configured properly. " +
                        "Valid combinations are: (none), (top, height), (bottom, height), (top, bottom)");
    }
    
    /**
     * Counts the slots whose current value is non-null; with no arguments the count is 0.
     */
    private static int nonNulls(ISlot ... slots) {
        int result = 0;
        for(ISlot slot : slots)
            if(slot.val() != null) ++result;
        return result;
    }

    @Override
    public LayoutDataInfo createSpecificInfo() {
        return new LayerLayoutDataInfo();
    }
    
    @Override
    public void fillInfo(LayoutDataInfo layoutDataInfo) {
        // The base fields are filled first, then the cast is made. The cast holds when reached
        // through createInfo, because createSpecificInfo here returns a LayerLayoutDataInfo; any
        // other info type throws ClassCastException.
        super.fillInfo(layoutDataInfo);
        LayerLayoutDataInfo info = (LayerLayoutDataInfo) layoutDataInfo;
        info.layerLeft = Text.stringValue(layerLeft);
        info.layerRight = Text.stringValue(layerRight);
        info.layerWidth = Text.stringValue(layerWidth);
        info.layerTop = Text.stringValue(layerTop);
        info.layerBottom = Text.stringValue(layerBottom);
        info.layerHeight = Text.stringValue(layerHeight);
    }
    
    /**
     * Sets all three horizontal values from the arguments, and validate accepts the result only if
     * the slot values leave zero or two of them set.
     */
    public static LayerLayoutData createLeftRight(String left, String right, String width) {
        LayerLayoutData lld = new LayerLayoutData();
        lld.setLeft(left);
        lld.setRight(right);
        lld.setWidth(width);
        return lld;
    }
    
    public static LayerLayoutData createTopBottom(String top, String bottom, String height) {
        LayerLayoutData lld = new LayerLayoutData();
        lld.setTop(top);
        lld.setBottom(bottom);
        lld.setHeight(height);
        return lld;
    }

    @Deprecated
    public static void setLeftRightWidth(final GUIComponent component,
            String left, String right,
            String width) {
        
        // create returns the component's existing layout data or makes new data from its parent's
        // layout; the cast throws ClassCastException when that object is not a LayerLayoutData.
        LayerLayoutData layoutData = (LayerLayoutData) create(component);
        layoutData.layerLeft.set(Text.valueOf(left));
        layoutData.layerRight.set(Text.valueOf(right));
        layoutData.layerWidth.set(Text.valueOf(width));
    }
    
    @Deprecated
    public static void setTopBottomHeight(final GUIComponent component, String top, String bottom, String height) {
        // Uses the same lookup and cast as setLeftRightWidth, applied to the vertical axis.
        LayerLayoutData layoutData = (LayerLayoutData) create(component);
        layoutData.layerTop.set(Text.valueOf(top));
        layoutData.layerBottom.set(Text.valueOf(bottom));
        layoutData.layerHeight.set(Text.valueOf(height));
    }
    
    public void setLeft(String l) {
        layerLeft.set(Text.valueOf(l));
    }
    
    public void setRight(String r) {
        layerRight.set(Text.valueOf(r));
    }
    
    public void setTop(String t) {
        layerTop.set(Text.valueOf(t));
    }
    
    public void setBottom(String b) {
        layerBottom.set(Text.valueOf(b));
    }

    /**
     * Overridden so that width goes into layerWidth; the inherited width slot, which
     * LayoutData.fillInfo copies into info.width, is left as it was.
     */
    @Override
    public void setWidth(String w) {
        layerWidth.set(Text.valueOf(w));
    }
    
    /**
     * Writes layerHeight rather than the inherited height slot, in the same way as setWidth.
     */
    @Override
    public void setHeight(String h) {
        layerHeight.set(Text.valueOf(h));
    }
    
    public String getLeft() {
        return Text.stringValueSafe(layerLeft);
    }
    
    public String getRight() {
        return Text.stringValueSafe(layerRight);
    }
    
    public String getTop() {
        return Text.stringValueSafe(layerTop);
    }
    
    public String getBottom() {
        return Text.stringValueSafe(layerBottom);
    }
    
    /**
     * Reads layerWidth, so getWidth and setWidth both work on the layer slot.
     */
    @Override
    public String getWidth() {
        return Text.stringValueSafe(layerWidth);
    }
    
    @Override
    public String getHeight() {
        return Text.stringValueSafe(layerHeight);
    }

}
