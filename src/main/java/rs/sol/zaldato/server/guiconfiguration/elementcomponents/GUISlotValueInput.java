/*
 * Configures an input that supplies an element tied to one property. It holds the property's fully
 * qualified name, the indirect flag (default true) and an element descriptor. getElement hands
 * these to GUISlotEditorKind.resolveElement, so the checks, exceptions and instance-or-slot choice
 * are the same as for the editor kind. createInfo sends the property's name code, the flag and a
 * descriptor of the resolved element to the client. The create factory sets only the property
 * name.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.client.common.info2.SlotValueInputInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public class GUISlotValueInput extends GUIElementInput {

    @Deprecated
    public IAttributeValue<Text> propertyFQName = new ZaldaToAttributeValue<>(FQPropertyNames.propertyFQName, this);

    @Deprecated
    public IAttributeValue<Boolean> indirect = new ZaldaToAttributeValue<>(FQPropertyNames.indirect, this);

    public static final String FQ_TYPE_NAME
            = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotValueInput";

    public static final IClass CLASSIFIER
            = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class FQPropertyNames {

        public static final String propertyFQName
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotValueInput::propertyFQName";

        public static final String indirect
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotValueInput::indirect";

        public static final String element
                = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotValueInput::element";

        private FQPropertyNames() {
        }
    }

    public static final class PROPERTIES {

        public static final IProperty propertyFQName
                = Repository.getRepository().getProperty(FQPropertyNames.propertyFQName);

        public static final IProperty indirect
                = Repository.getRepository().getProperty(FQPropertyNames.indirect);

        public static final IProperty element
                = Repository.getRepository().getProperty(FQPropertyNames.element);

        private PROPERTIES() {
        }
    }

    @Deprecated
    protected GUISlotValueInput(IObjectID objID) {
        super(objID);
    }

    @Deprecated
    protected GUISlotValueInput(ZaldaToCreateInstanceRequest req) {
        super(req);
        // Only indirect gets a default here; propertyFQName and element stay unset until assigned.
        this.indirect.set(Boolean.TRUE);
    }

    @Deprecated
    public GUISlotValueInput() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        this.constructor();
        completeRequest();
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
        return GUIInternalUtils.getMElement(propertyFQName, IProperty.class, false);
    }

    public IElement getElement() {
        // Passes this input as the source, so any exception from the resolver names this
        // component.
        return GUISlotEditorKind.resolveElement(this, element.val(),
                Boolean.booleanValue(indirect), getProperty());
    }

    @Override
    public SlotValueInputInfo createInfo() {
        SlotValueInputInfo info = new SlotValueInputInfo();
        // The client gets the repository's code for the property name, which requires the property
        // to resolve.
        info.propertyFQName = Repository.getRepository().getFQNameCode(getProperty().getFQName());
        info.indirect = Boolean.booleanValue(indirect);
        // Describes the instance when indirect is true, or the slot when it is false.
        info.element = DescrFactory.instance().createDescr(getElement());
        return info;
    }

    public static GUISlotValueInput get(GUIElementComponent ec) {
        // Reads the input part of the element component, typed as this class.
        return ec.getIntegralPart(ec.input, GUISlotValueInput.class);
    }

    public static GUISlotValueInput create(IProperty property) {
        GUISlotValueInput result = new GUISlotValueInput();
        // The element stays unset, so getElement returns null until a descriptor is assigned, and
        // indirect keeps its default of true.
        result.propertyFQName.set(new Text(property.getFQName()));
        return result;
    }
    
    @Override
    public void updateInfo(Object info){
        // Every call throws a RuntimeException, whatever the argument.
        throw new RuntimeException("Update info should be implemented!");
    }
}
