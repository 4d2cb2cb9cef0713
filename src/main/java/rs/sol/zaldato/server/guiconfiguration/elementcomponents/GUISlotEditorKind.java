/*
 * Describes an editor for one property slot of a model instance. The property is stored by fully
 * qualified name and looked up again on each call to getProperty, and type and multiplicity are
 * taken from it. The element association holds a descriptor that resolveElement checks against the
 * property and turns into either the owning instance or the slot itself, depending on the indirect
 * flag. GUISlotValueInput reuses the same resolver. createInfo flattens the flags, the property's
 * name code and a descriptor of the resolved element into a SlotEditorKindInfo for the client.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.client.common.info2.SlotEditorKindInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

@Deprecated
public class GUISlotEditorKind extends GUIElementComponentKind {

    @Deprecated
    public IAttributeValue<Text> propertyFQName = new ZaldaToAttributeValue<>(FQPropertyNames.propertyFQName, this);

    /**
     * When true, getElement returns the instance that owns the slot; when false it returns the
     * slot.
     */
    @Deprecated
    public IAttributeValue<Boolean> indirect = new ZaldaToAttributeValue<>(FQPropertyNames.indirect, this);

    @Deprecated
    public IAttributeValue<Boolean> readOnly = new ZaldaToAttributeValue<>(FQPropertyNames.readOnly, this);

    @Deprecated
    public IAttributeValue<Boolean> autoSubmit = new ZaldaToAttributeValue<>(FQPropertyNames.autoSubmit, this);

    @Deprecated
    public IAttributeValue<Boolean> partial = new ZaldaToAttributeValue<>(FQPropertyNames.partial, this);

    public IAttributeValue<Boolean> displayAsLabel = new ZaldaToAttributeValue<>(FQPropertyNames.displayAsLabel, this);

    @Deprecated
    public IAttributeValue<Text> refresh = new ZaldaToAttributeValue<>(FQPropertyNames.refresh, this);

    @Deprecated
    public IAttributeValue<Text> submit = new ZaldaToAttributeValue<>(FQPropertyNames.submit, this);

    public static final String FQ_TYPE_NAME
            = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind";

    public static final IClass CLASSIFIER
            = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class FQPropertyNames {

        public static final String propertyFQName
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::propertyFQName";

        public static final String indirect
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::indirect";

        public static final String readOnly
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::readOnly";

        public static final String autoSubmit
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::autoSubmit";

        public static final String partial
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::partial";

        public static final String displayAsLabel
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::displayAsLabel";

        public static final String refresh
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::refresh";

        public static final String submit
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::submit";

        public static final String element
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::element";

        private FQPropertyNames() {
        }
    }

    public static final class PROPERTIES {

        public static final IProperty propertyFQName
                = Repository.getRepository().getProperty(FQPropertyNames.propertyFQName);

        public static final IProperty indirect
                = Repository.getRepository().getProperty(FQPropertyNames.indirect);

        public static final IProperty readOnly
                = Repository.getRepository().getProperty(FQPropertyNames.readOnly);

        public static final IProperty autoSubmit
                = Repository.getRepository().getProperty(FQPropertyNames.autoSubmit);

        public static final IProperty partial
                = Repository.getRepository().getProperty(FQPropertyNames.partial);

        public static final IProperty displayAsLabel
                = Repository.getRepository().getProperty(FQPropertyNames.displayAsLabel);

        public static final IProperty refresh
                = Repository.getRepository().getProperty(FQPropertyNames.refresh);

        public static final IProperty submit
                = Repository.getRepository().getProperty(FQPropertyNames.submit);

        public static final IProperty element
                = Repository.getRepository().getProperty(FQPropertyNames.element);

        private PROPERTIES() {
        }
    }

    @Deprecated
    protected GUISlotEditorKind(IObjectID objID) {
        // Wraps an existing object, leaving its stored flags untouched; defaults are written only
        // by the request constructor below.
        super(objID);
    }

    @Deprecated
    protected GUISlotEditorKind(ZaldaToCreateInstanceRequest req) {
        super(req);
        // Defaults for a new instance are indirect true, readOnly false, autoSubmit true, partial
        // true and displayAsLabel false; create(property, readOnly) then overwrites readOnly.
        this.indirect.set(Boolean.TRUE);
        this.readOnly.set(Boolean.FALSE);
        this.autoSubmit.set(Boolean.TRUE);
        this.partial.set(Boolean.TRUE);
        this.displayAsLabel.set(Boolean.FALSE);
    }

    @Deprecated
    public GUISlotEditorKind() {
        // Same order as other components: build the request, run constructor(), then complete the
        // request.
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        this.constructor();
        completeRequest();
    }

    public IType getType() {
        // Type and both bounds come from the property, so they need propertyFQName to be set, and
        // each call resolves the property again.
        return getProperty().getType();
    }

    @Override
    public int getLowerBound() {
        return getProperty().getLowerBound();
    }

    @Override
    public int getUpperBound() {
        return getProperty().getUpperBound();
    }

    @Override
    public void validate() {
        // forces validation to occur
        getProperty();
        getElement();
    }

    @Deprecated
    public IAssociationEndInstance<ElementDescriptor> element
            = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.element);

    public IProperty getProperty() {
        // Resolves the stored name to a model element of type IProperty through the shared helper.
        return GUIInternalUtils.getMElement(propertyFQName, IProperty.class, false);
    }

    public static IElement resolveElement(
            IClassifierInstance source, ElementDescriptor ed,
            boolean indirect, IProperty property) {
        // With no descriptor there is nothing to check, so null comes back without an exception.
        if (ed == null) {
            return null;
        }
        IElement el = ed.getElement();
        IClassifierInstance instance;
        ISlot slot;
        // Given an instance, its slot for the property must exist; otherwise the source component
        // is named in the thrown exception.
        if (el instanceof IClassifierInstance) {
            instance = (IClassifierInstance) el;
            slot = instance.getSlot(property);
            if (slot == null) {
                throw new IllegalComponentStateException(source,
                        "Slot of the specified property cannot be found for specified element");
            }
        } else if (el instanceof ISlot) {
            // Given a slot, its owner is taken from it, and its property is compared by identity,
            // so it must be the same IProperty object.
            slot = (ISlot) el;
            instance = slot.getOwnerInstance();
            if (slot.getProperty() != property) {
                throw new IllegalComponentStateException(source,
                        "Specified slot is not of the specified property");
            }
        } else {
            // Any element that is neither an instance nor a slot is rejected.
            throw new IllegalComponentStateException(source,
                    "The specified element must be instance or slot");
        }
        // For example, with slot s of instance i for property p, indirect true gives i and false
        // gives s; given i with indirect false, the result is i.getSlot(p).
        if (indirect) {
            return instance;
        } else {
            return slot;
        }
    }

    public IElement getElement() {
        // Reads the current descriptor, flag and property on every call, so later changes to any
        // of them change the result.
        return resolveElement(this, element.val(), Boolean.booleanValue(indirect), getProperty());
    }

    @Override
    public SlotEditorKindInfo createInfo() {
        SlotEditorKindInfo info = new SlotEditorKindInfo();
        // The client receives the repository's code for the property name rather than the name
        // text.
        info.propertyFQName = Repository.getRepository().getFQNameCode(getProperty().getFQName());
        info.autoSubmit = Boolean.booleanValue(autoSubmit);
        info.indirect = Boolean.booleanValue(indirect);
        info.readOnly = Boolean.booleanValue(readOnly);
        info.partial = Boolean.booleanValue(partial);
        // The descriptor reflects the resolved element, so it describes an instance or a slot
        // depending on indirect.
        info.element = DescrFactory.instance().createDescr(getElement());
        info.displayAsLabel = Boolean.booleanValue(displayAsLabel);
        return info;
    }

    public static GUISlotEditorKind get(GUIElementComponent ec) {
        // Reads the kind part of the element component, typed as this class.
        return ec.getIntegralPart(ec.kind, GUISlotEditorKind.class);
    }

    public static GUISlotEditorKind create(IProperty property) {
        // A plain create leaves the editor writable.
        return create(property, false);
    }

    public static GUISlotEditorKind create(IProperty property, boolean readOnly) {
        GUISlotEditorKind sek = new GUISlotEditorKind();
        // Only the name is stored, so getProperty must later find the same property again by that
        // name.
        sek.propertyFQName.set(new Text(property.getFQName()));
        sek.readOnly.set(Boolean.valueOf(readOnly));
        return sek;
    }
}
