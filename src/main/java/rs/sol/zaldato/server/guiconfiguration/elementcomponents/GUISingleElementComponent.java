/*
 * Models a GUI component bound to a single model element, with three Text attributes for click,
 * double-click and right-click, and an association end holding an ElementDescriptor. The public
 * no-arg constructor builds a creation request, runs constructor() and then completeRequest(), and
 * the static create overloads use it before setting parent and layout data. When the component is
 * turned into client info, fillInfo resolves the descriptor to an IElement and adds element info
 * only if one is found. Each slot has an ip and an op accessor, and both return the same slot
 * object.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.SingleElementComponentInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayoutData;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUISingleElementComponent extends GUIComponent {

    @Deprecated
    public IAttributeValue<Text> click = new ZaldaToAttributeValue<>(FQPropertyNames.click, this);

    @Deprecated
    public IAttributeValue<Text> doubleClick = new ZaldaToAttributeValue<>(FQPropertyNames.doubleClick, this);

    @Deprecated
    public IAttributeValue<Text> rightClick = new ZaldaToAttributeValue<>(FQPropertyNames.rightClick, this);

    public static final String FQ_TYPE_NAME
            = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISingleElementComponent";

    /**
     * Looked up once from the repository when this class is initialised, using the same name that
     * creation requests use.
     */
    public static final IClass CLASSIFIER
            = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /**
     * Fully qualified model names with "::" separators, each prefixed by FQ_TYPE_NAME; they are
     * the keys used both by the slots and by the PROPERTIES lookups.
     */
    public static final class FQPropertyNames {

        public static final String click
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISingleElementComponent::click";

        public static final String doubleClick
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISingleElementComponent::doubleClick";

        public static final String rightClick
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISingleElementComponent::rightClick";

        public static final String element
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISingleElementComponent::element";

        private FQPropertyNames() {
        }
    }

    /**
     * Being a nested class, this is initialised only on first access, so these repository lookups
     * run separately from the outer class's CLASSIFIER lookup.
     */
    public static final class PROPERTIES {

        public static final IProperty click
                = Repository.getRepository().getProperty(FQPropertyNames.click);

        public static final IProperty doubleClick
                = Repository.getRepository().getProperty(FQPropertyNames.doubleClick);

        public static final IProperty rightClick
                = Repository.getRepository().getProperty(FQPropertyNames.rightClick);

        public static final IProperty element
                = Repository.getRepository().getProperty(FQPropertyNames.element);

        private PROPERTIES() {
        }
    }

    @Deprecated
    protected GUISingleElementComponent(IObjectID objID) {
        super(objID);
    }

    @Deprecated
    protected GUISingleElementComponent(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public GUISingleElementComponent() {
        // Java runs the field initialisers during this(...), so every slot exists before
        // constructor() runs, and completeRequest() comes last.
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        this.constructor();
        completeRequest();
    }

    @Override
    @Deprecated
    public void constructor() {
        super.constructor();
    }

    //region *** derived attributes ***
    @Deprecated
    protected IElement getElement() {
        // A missing descriptor yields null; otherwise the descriptor resolves its own element.
        return element.val() != null ? element.val().getElement() : null;
    }
    //endregion

    @Deprecated
    public IAssociationEndInstance<ElementDescriptor> element
            = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.element);

    @Override
    protected ComponentInfo createSpecificInfo() {
        // fillInfo below casts its argument to SingleElementComponentInfo, so it depends on
        // receiving the object created here.
        return new SingleElementComponentInfo();
    }

    @Override
    protected void fillInfo(ComponentInfo componentInfo) {
        super.fillInfo(componentInfo);
        SingleElementComponentInfo info = (SingleElementComponentInfo) componentInfo;
        // With no resolvable element, info.element keeps whatever value the new info object had.
        if (getElement() != null) {
            info.element = ElementInfoFactory.instance().getAndFill(getElement(), this);
        }
    }

    public static GUISingleElementComponent create(GUIContainerComponent parent) {
        return create(parent, (LayoutData) null);
    }

    public static GUISingleElementComponent create(GUIContainerComponent parent, LayoutData layoutData) {
        // The instance is fully created before parent and layout data are assigned to its slots.
        GUISingleElementComponent result = new GUISingleElementComponent();
        result.parent.set(parent);
        result.layoutData.set(layoutData);
        return result;
    }

    @Deprecated
    public static GUISingleElementComponent create(GUIContainerComponent parent, int row, int column) {
        // The row and column become table layout data; for example, create(p, 2, 3) passes new
        // TableLayoutData(2, 3).
        return create(parent, new TableLayoutData(row, column));
    }

    public ISlot<?> ipClick() {
        return click;
    }

    public ISlot<?> ipDoubleClick() {
        return doubleClick;
    }

    public ISlot<?> ipRightClick() {
        return rightClick;
    }

    public ISlot<?> ipElement() {
        return element;
    }

    public ISlot<?> opElement() {
        return element;
    }

    public ISlot<?> opRightClick() {
        return rightClick;
    }

    public ISlot<?> opDoubleClick() {
        return doubleClick;
    }

    public ISlot<?> opClick() {
        return click;
    }

    /**
     * The element is stored wrapped in a descriptor, and getElement unwraps it again through that
     * descriptor.
     */
    public void setElement(IElement value) {
        element.set(ElementDescriptor.create(value));
    }
}
