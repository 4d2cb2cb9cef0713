/*
 * Dock layout whose one attribute of its own is a text units value, which is set to "em" by the
 * request constructor. validate checks that string with LayoutData.validateUnitString. doValidate
 * walks the child components in order and records an IllegalComponentStateException for each child
 * placed after the center one. getLayoutDataClass ties children to DockLayoutData, and fillInfo
 * copies the units into the DockLayoutInfo made by createSpecificInfo.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import java.util.Map;

import rs.sol.zaldato.client.common.info.layout.DockLayoutInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutInfo;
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

public class DockLayout extends Layout {

    public static final class FQPropertyNames {
        public static final String units = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::DockLayout::units";

        private FQPropertyNames() { }
    }

    public static final class PROPERTIES {
        public static final IProperty units
             = Repository.getRepository().getProperty(FQPropertyNames.units);
        private PROPERTIES() { }
    }

    @Deprecated
    public IAttributeValue<Text> units                 = new ZaldaToAttributeValue<>(FQPropertyNames.units, this);

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::DockLayout";

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    @Deprecated
    protected DockLayout(IObjectID objID) {
        super(objID) ;
    }

    @Deprecated
    protected DockLayout(ZaldaToCreateInstanceRequest req) {
        super(req) ;
        // Runs after the field initializers, so units is already bound; both public constructors
        // pass through here, which makes "em" the value until constructor(String) or setUnits
        // replaces it.
        units.set(Text.fromString("em"));
    }

    @Deprecated
    public DockLayout(String units) {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));

        // constructor(units) overwrites the "em" default before completeRequest() is called.
        constructor(units);
        completeRequest();
    }

    public DockLayout() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));

        constructor();
        completeRequest();
    }

    @Deprecated
    public void constructor(String units) {
        super.constructor() ;
        this.units.set(new Text(units));
    }

    @Deprecated @Override
    public void constructor() {
        super.constructor();
    }

    @Deprecated @Override
    public void validate() {

        super.validate() ;
        // The inherited checks run first, then the unit string goes through the same LayoutData
        // helper used for layout data.
        LayoutData.validateUnitString(units) ;
    }

    @Deprecated
    @Override
    public IClass getLayoutDataClass() {
        return DockLayoutData.CLASSIFIER;
    }

    @Deprecated
    @Override
    protected void doValidate(Iterable<GUIComponent> components, Map<GUIComponent, IllegalComponentStateException> exceptions)

    {
        super.doValidate(components, exceptions) ;

        // Becomes true at the first center child and is never reset, because the children are
        // visited in iteration order.
        boolean center = false ;

        for(GUIComponent c : components) {

            // This cast throws ClassCastException if a child carries layout data of another type.
            DockLayoutData ld = (DockLayoutData) c.layoutData.val() ;

            // Tested before the current child is checked for center, so the center child itself is
            // not flagged; put replaces any exception that super.doValidate already stored for the
            // same child. Example: children NORTH, CENTER, WEST, SOUTH flag WEST and SOUTH.
            if(center) {
                exceptions.put(c, new IllegalComponentStateException(c,
                       "No component can be added after the one in the center in a dock layout")) ;
            }

            // A child with no layout data counts as center, so every child after it is flagged as
            // well.
            if(ld == null || ld.direction.val() == DockLayoutDirection.CENTER) {
                center = true ;
            }
        }
    }

    @Override
    public DockLayoutInfo createSpecificInfo() {
        return new DockLayoutInfo();
    }

    @Override
    public void fillInfo(final LayoutInfo layoutInfo) {
        super.fillInfo(layoutInfo);

        final DockLayoutInfo info = (DockLayoutInfo) layoutInfo;
        info.units = Text.stringValue(units);
    }

    public static DockLayout create(final String units) {
        // Uses the no-arg constructor, so units holds "em" until setUnits replaces it.
        final DockLayout dockLayout = new DockLayout();

        dockLayout.setUnits(units);

        return dockLayout;
    }

    public void setUnits(final String units) {
        this.units.set(Text.fromString(units));
    }

    public String getUnits() {
        return Text.stringValueSafe(units);
    }

}
