/*
 * Abstract tab component whose visible tabs are chosen per model element by a subclass. A
 * GetVisibleTabsRequest reaching handle goes to the Descr-based getVisibleTabs. That method turns
 * the request's descriptor into a model element through DescrFactory, asks the abstract
 * element-based getVisibleTabs for components, and turns each one back into a Descr. Two Text
 * attributes, refreshVisibleTabs and element, are bound to this object by their fully qualified
 * property names and exposed as slots. The public constructor builds a creation request, runs
 * constructor(), then calls completeRequest(), in that order.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.DynamicallyVisibleTabsInfo;
import rs.sol.zaldato.client.common.info.TabInfo;
import rs.sol.zaldato.client.common.requests.GetVisibleTabsRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public abstract class GUIDynamicallyVisibleTabsComponent extends GUITabComponent {

    @Deprecated
    public IAttributeValue<Text> refreshVisibleTabs;

    @Deprecated
    public IAttributeValue<Text> element;

    // Constructor

    @Deprecated
    protected GUIDynamicallyVisibleTabsComponent(IObjectID objectId) {
        super(objectId);
        // Each attribute value is bound to this object by the string in FQPropertyNames, so those
        // names must match the model; both protected constructors repeat the binding, so the
        // fields exist whichever path creates the object.
        refreshVisibleTabs = new ZaldaToAttributeValue<>(FQPropertyNames.refreshVisibleTabs, this);
        element = new ZaldaToAttributeValue<>(FQPropertyNames.element, this);
    }

    @Deprecated
    protected GUIDynamicallyVisibleTabsComponent(ZaldaToCreateInstanceRequest request) {
        super(request);
        refreshVisibleTabs = new ZaldaToAttributeValue<>(FQPropertyNames.refreshVisibleTabs, this);
        element = new ZaldaToAttributeValue<>(FQPropertyNames.element, this);
    }

    public GUIDynamicallyVisibleTabsComponent() {
        this(new ZaldaToCreateInstanceRequest(
                FQ_TYPE_NAME
        ));
        // constructor() runs on the instance created from the request built by this(...) before
        // completeRequest() is called, keeping initialization inside the creation request.
        constructor();
        completeRequest();
    }
    
    @Override
    @Deprecated
    public void constructor() {
        super.constructor();
    }

    /**
     * Subclasses return the components to show for the given element; the Descr overload iterates
     * the result directly, so it must not be null, and its order becomes the order of the returned
     * descriptors.
     */
    public abstract List<GUIComponent> getVisibleTabs(IElement element);

    @Override
    protected TabInfo createSpecificInfo() {
        return new DynamicallyVisibleTabsInfo();
    }

    @Override
    @Deprecated
    public Object handle(Request request) {
        // Only GetVisibleTabsRequest is answered here, with the List<Descr> from the overload
        // below; every other request falls through to the superclass.
        if (request instanceof GetVisibleTabsRequest) {
            GetVisibleTabsRequest r = (GetVisibleTabsRequest) request;
            return getVisibleTabs(r.el);
        }
        return super.handle(request);
    }

    @Deprecated
    public List<Descr> getVisibleTabs(Descr descr) {
        // An empty component list gives an empty descriptor list; each component gets a fresh
        // Descr from createDescr.
        IElement element = DescrFactory.instance().toElement(descr);
        List<Descr> result = new ArrayList<>();
        for (GUIComponent c : getVisibleTabs(element)) {
            result.add(DescrFactory.instance().createDescr(c));
        }
        return result;
    }

    public ISlot<?> ipRefreshVisibleTabs() {
        return refreshVisibleTabs;
    }

    public ISlot<?> ipElement() {
        return element;
    }

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDynamicallyVisibleTabsComponent";

    public static final class FQPropertyNames {
        public static final String refreshVisibleTabs = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDynamicallyVisibleTabsComponent::refreshVisibleTabs";
        public static final String element = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDynamicallyVisibleTabsComponent::element";

        private FQPropertyNames() {
            // Static class
        }
    }

    /**
     * CLASSIFIER and the PROPERTIES constants are looked up in the Repository when each class
     * initializes, using the names above.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class PROPERTIES {
        public static final IProperty refreshVisibleTabs = Repository.getRepository().getProperty(FQPropertyNames.refreshVisibleTabs);
        public static final IProperty element = Repository.getRepository().getProperty(FQPropertyNames.element);

        private PROPERTIES() {
            // Static class
        }
    }

}
