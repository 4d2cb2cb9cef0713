/*
 * Abstract base for a panel's layout model object. Each subclass names, through
 * getLayoutDataClass, the LayoutData class its children must carry, and createLayoutData
 * instantiates that class reflectively. The validate overloads check a child's layout data against
 * that class and collect failures per component into a map instead of stopping at the first one.
 * createInfo fixes the order createSpecificInfo then fillInfo for building the client-side
 * LayoutInfo.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import java.util.Map;

import rs.sol.zaldato.client.common.info.layout.LayoutInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.guiconfiguration.components.GUIDialogComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.guiconfiguration.helpers.FilteredIterable;
import rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments.GUINonVisualComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public abstract class Layout extends ObjectOfClass {

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::Layout";
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class FQPropertyNames {
        private FQPropertyNames() {}
    }

    public static final class PROPERTIES {
        private PROPERTIES() {}
    }

    @Deprecated
    protected Layout(IObjectID objID) {
        super(objID);
    }
    
    @Deprecated
    protected Layout(ZaldaToCreateInstanceRequest req) {
        super(req);
    }
    
    public Layout() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    @Override @Deprecated
    public void constructor() {
        super.constructor();

    }

    @Deprecated
    public LayoutData createLayoutData() {
        IClass cls = getLayoutDataClass();
        // A null class gives null rather than an instance; the cast assumes the class maps to a
        // LayoutData subtype.
        return cls != null ? (LayoutData)cls.createInstance() : null;
    }

    @Deprecated
    abstract public IClass getLayoutDataClass();

    @Deprecated
    public void validate() {
        // nothing to do here
    }

    @Deprecated
    public void validate(final GUIComponent component) {
        // Missing layout data passes. Otherwise the data must be an instance of the layout's data
        // class, and a null class rejects any non-null data.
        LayoutData ld = component.layoutData.val();
        if(ld == null) return;
        
        IClass cls = getLayoutDataClass();
        if(cls != null && ld.isInstanceOf(cls)) return;
        
        throw new IllegalComponentStateException(component, "Component's layout data does not conform to parent's layout");
    }
    
    @Deprecated
    public final void validate(Iterable<GUIComponent> components, Map<GUIComponent, IllegalComponentStateException> exceptions) {
        doValidate(new FilteredIterable<GUIComponent>(components) {
            @Override
            protected boolean filter(GUIComponent c) {
                // Returns true exactly for non-visual and dialog components; FilteredIterable
                // decides what that result means for the iteration.
                if(!(c instanceof GUINonVisualComponent) && !(c instanceof GUIDialogComponent))
                    return false;
                return true;
            }}, exceptions);
    }

    @Deprecated
    protected void doValidate(Iterable<GUIComponent> components, Map<GUIComponent, IllegalComponentStateException> exceptions) {
        // Each failure is stored under its component and the loop continues, so one call reports
        // every failing component; a component seen twice keeps its last exception.
        for(GUIComponent c : components)
            try {
                validate(c);
            }
            catch(IllegalComponentStateException e) {
                exceptions.put(c, e);
        }
    }
    
    /**
     * Final, so subclasses can only choose the info type and fill it, never change the order.
     */
    public final LayoutInfo createInfo() {
        LayoutInfo info = createSpecificInfo();
        fillInfo(info);
        return info;
    }
    
    public abstract LayoutInfo createSpecificInfo();
    
    public void fillInfo(LayoutInfo info) {
        
    }
    
}
