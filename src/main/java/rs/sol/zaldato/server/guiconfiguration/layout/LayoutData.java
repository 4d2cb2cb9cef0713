/*
 * Base layout data for a GUI component: width and height text measures kept in model attribute
 * slots, with parsing and validation of measures such as "12px" or "50%". create(component) finds
 * or makes the right layout data for a component from its own type and its parent panel's layout,
 * then attaches it to the component. createInfo copies the values into a LayoutDataInfo for the
 * client. The nested HashFunction and Comparator give value-based hashing and ordering, over
 * height then width.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.guiconfiguration.components.GUIDialogComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class LayoutData extends ObjectOfClass {

    @Deprecated
    public final IAttributeValue<Text> width = new ZaldaToAttributeValue<>(FQPropertyNames.width, this);
    @Deprecated
    public final IAttributeValue<Text> height = new ZaldaToAttributeValue<>(FQPropertyNames.height, this);
    

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::LayoutData";
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class FQPropertyNames {
        private FQPropertyNames() {}

        public static final String width  = FQ_TYPE_NAME + "::width";
        public static final String height = FQ_TYPE_NAME + "::height";
    }

    public static final class PROPERTIES {
        private PROPERTIES() {}

        public static final IProperty width  = Repository.getRepository().getProperty(FQPropertyNames.width);
        public static final IProperty height = Repository.getRepository().getProperty(FQPropertyNames.height);
    }

    @Deprecated
    protected LayoutData(IObjectID objID) {
        super(objID);
    }
    
    @Deprecated
    protected LayoutData(ZaldaToCreateInstanceRequest req) {
        super(req);
    }
    
    /**
     * Creates the model instance through the request constructor, then runs constructor() and
     * completeRequest() in that order.
     */
    public LayoutData() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    @Override @Deprecated
    public void constructor() {
        super.constructor();
    }

    @Deprecated
    public void validate() {
        
        validateMeasureString(width);
        validateMeasureString(height);
    }
    
    @Deprecated
    public static class Unit {
        private String unit;
        private double value;
        public Unit() {
            
        }
        /**
         * Strips the first allowed unit that is a suffix of s and parses the rest as a double;
         * with no suffix the unit defaults to px. For example, "3.5em" gives 3.5 em, "10" gives
         * 10.0 px, "abc" throws NumberFormatException, and a null s throws NullPointerException
         * from endsWith.
         */
        public Unit(String s) {
            int i;
            for(i=0; i<allowedUnits.length; ++i) {
                if(s.endsWith(allowedUnits[i])) {
                    s = s.substring(0, s.length() - allowedUnits[i].length());
                    unit = allowedUnits[i];
                    break;
                }
            }
            if(unit == null) unit = "px";
            
            value = Double.parseDouble(s.trim());             
        }
        public Unit(String unit, double value) {
            this.unit = unit;
            this.value = value;
        }
        
        public Unit add(Unit other) {
            // A Unit made by the no-arg constructor has no unit and acts as zero, so the other
            // operand is returned unchanged.
            if(unit == null) return other;
            if(other.unit == null) return this;
            // Mixed units cannot be summed: 10px plus 5px gives 15.0px, while 10px plus 1em
            // throws.
            if(!unit.equals(other.unit)) throw new IllegalArgumentException();
            return new Unit(unit, value + other.value);
        }
        
        @Override
        public String toString() {
            // The unit-less zero prints as "0"; any other value prints the double followed by the
            // unit, for example "15.0px".
            if(unit == null) return "0";
            return value + unit;
        }
    }
    
    /**
     * Suffixes that Unit recognises and whole strings that validateUnitString accepts; no entry is
     * a suffix of another, so the search order does not change what matches.
     */
    @Deprecated
    static final public String allowedUnits[] = {
        "em",
        "ex",
        "px",
        "%",
        "cm",
        "mm",
        "in",
        "pt",
        "pc",
    };
    
    @Deprecated
    static public void validateUnitString(ISlot<Text> slot) {
        // An unset slot passes; otherwise the text must equal one allowed unit exactly, so "px"
        // passes and "12px" fails.
        String s = Text.stringValue(slot);
        if(s == null) return;
        for(int i = 0; i<allowedUnits.length; ++i) {
            if(s.equals(allowedUnits[i])) return;
        }
        throw new IllegalComponentStateException(slot.getOwnerInstance(), "Illegal "+GUIInternalUtils.convertToReadableName(slot.getUQName()));
    }
    
    @Deprecated
    static public void validateMeasureString(ISlot<Text> slot) {
        String s = Text.stringValue(slot);
        // An unset slot passes. A value is accepted when Unit can parse it, and a parse error is
        // rethrown with a readable slot name.
        if(s == null) return;
        try {
            new Unit(s);
        }
        catch(NumberFormatException e) {
            throw new IllegalComponentStateException(slot.getOwnerInstance(), "Cannot convert "+GUIInternalUtils.convertToReadableName(slot.getUQName())+" to number", e);
        }
    }


    public LayoutDataInfo createSpecificInfo() {
        return new LayoutDataInfo();
    }
    
    public final LayoutDataInfo createInfo() {
        LayoutDataInfo info = createSpecificInfo();
        fillInfo(info);
        return info;
    }
    
    public void fillInfo(LayoutDataInfo info) {
        // Copies the raw slot text; subclasses call this first and then add their own fields.
        info.width = Text.stringValue(width);
        info.height = Text.stringValue(height);
    }
    
    public static LayoutData create(String width, String height) {
        LayoutData layoutData = new LayoutData();
        layoutData.setWidth(width);
        layoutData.setHeight(height);
        return layoutData;
    }
    
    
    @Deprecated
    public static LayoutData create(final GUIComponent component) {
        GUIComponent parent = component.parent.val();
        LayoutData layoutData = component.layoutData.val();
        // Existing data is returned unchanged, so repeated calls never replace it.
        if(layoutData != null) return layoutData;
        if(component instanceof GUIDialogComponent) {
            layoutData = new XYLayoutData();
        }
        else if(!(parent instanceof GUIPanelComponent)) {
            layoutData = new LayoutData();
        }
        else {
            Layout layout = ((GUIPanelComponent)parent).layout.val();
            if(layout == null)
                throw new IllegalArgumentException("Parent's layout is null: "+component);
            // Layout.createLayoutData returns null when the layout names no data class, and that
            // null is then stored and returned.
            layoutData = layout.createLayoutData();
        }
        component.layoutData.set(layoutData);
        return layoutData;
    }
    
    @Deprecated
    public static void setSize(final GUIComponent component,
            String width,
            String height) {
        
        // Uses create so that the component gets data of the kind its parent expects before the
        // two values are written.
        LayoutData layoutData = create(component);
        layoutData.width.set(Text.valueOf(width));
        layoutData.height.set(Text.valueOf(height));
    }
    
    public void setWidth(String w) {
        width.set(Text.fromString(w));
    }
    
    public void setHeight(String h) {
        height.set(Text.fromString(h));
    }
    
    public String getWidth() {
        return Text.stringValueSafe(width);
    }

    public String getHeight() {
        return Text.stringValueSafe(height);
    }

    @Deprecated
    static public class HashFunction<T extends LayoutData> implements rs.sol.zaldato.server.javaimpl.utils.HashFunction<T> {
        @Override
        public int hashCode(T instance) {
            final int prime = 31;
            // Folds height then width with prime 31, counting null as 0: a height hash of h and no
            // width gives 31*h.
            int result = 0;
            
            Text height = instance.height.val();
            result = prime * result + ((height == null) ? 0 : height.hashCode());
            
            Text width = instance.width.val();
            result = prime * result + ((width == null) ? 0 : width.hashCode());
            return result;
        }
    }
    
    @Deprecated
    static public class Comparator<T extends LayoutData> implements java.util.Comparator<T> {

        @Override
        public int compare(T o1, T o2) {
            int c = 0;
            // Orders by height, and by width when the heights are equal.
            if( (c = compare(o1.height, o2.height)) != 0) return c;
            if( (c = compare(o1.width, o2.width)) != 0) return c;
            return c;
        }
        
        protected static <T extends Comparable<T> & IDataTypeInstance>
        int compare(IAttributeValue<T> slot1, IAttributeValue<T> slot2) {
            T val1 = slot1.val();
            T val2 = slot2.val();
            // An unset value sorts before any set one, and two unset values are equal.
            if(val1 == null) {
                if(val2 == null) return 0;
                return -1;
            }
            if(val2 == null) return 1;
            return val1.compareTo(val2);
        }
    }


}
