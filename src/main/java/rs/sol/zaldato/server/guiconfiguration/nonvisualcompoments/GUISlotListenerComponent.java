/*
 * Defines a non-visual component that follows one model property on one element and exposes the
 * result through its value slot. The property is stored as a fully qualified name in text and is
 * looked up through GUIInternalUtils on each use. The element is held as an ElementDescriptor
 * association. GUISlotEditorKind.resolveElement resolves it together with the indirect flag and
 * the property. fillInfo sends the client a SlotListenerInfo holding the encoded property name,
 * the indirect flag and a descriptor of the resolved element. create links the parent container
 * and records the property name.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.SlotListenerInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUISlotEditorKind;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUISlotListenerComponent extends GUINonVisualComponent {
	@Deprecated
	public IAttributeValue<Text> propertyFQName = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUISlotListenerComponent::propertyFQName",this);
	/**
	 * TRUE by default for newly created instances; passed both to resolveElement and to the client
	 * info.
	 */
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> indirect = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUISlotListenerComponent::indirect",this);
	@Deprecated
	public IAttributeValue<Text> value = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUISlotListenerComponent::value",this);
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUISlotListenerComponent";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	public static final class FQPropertyNames {
		public static final String propertyFQName = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUISlotListenerComponent::propertyFQName";
		public static final String indirect = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUISlotListenerComponent::indirect";
		public static final String value = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUISlotListenerComponent::value";
		/**
		 * Names the element association end, which is declared as a field further down rather than
		 * with the attributes above.
		 */
		public static final String element = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUISlotListenerComponent::element";
		private FQPropertyNames() {}
	}
	public static final class PROPERTIES {
		public static final IProperty propertyFQName = Repository.getRepository().getProperty(FQPropertyNames.propertyFQName);
		public static final IProperty indirect = Repository.getRepository().getProperty(FQPropertyNames.indirect);
		public static final IProperty value = Repository.getRepository().getProperty(FQPropertyNames.value);
		public static final IProperty element = Repository.getRepository().getProperty(FQPropertyNames.element);
		private PROPERTIES() {}
	}
	@Deprecated
	protected GUISlotListenerComponent(IObjectID objID) {
		super(objID);
	}
	@Deprecated
	protected GUISlotListenerComponent(ZaldaToCreateInstanceRequest req) {
		super(req);
		// Only the request constructor sets this default; the object ID constructor leaves
		// indirect untouched.
		this.indirect.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE);
	}
	public GUISlotListenerComponent() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		this.constructor();
		this.completeRequest();
	}
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}
	@Override
	@Deprecated
	public void validate() {
		// Resolves the property and the element and discards both results, so the only effect is
		// whatever checking those lookups perform themselves.
		this.getProperty();
		this.getElement();
	}
	/**
	 * Java runs this initializer with the other field initializers, before the constructor body
	 * that sets indirect, so placing it among the methods does not change construction order.
	 */
	@Deprecated
	public IAssociationEndInstance<ElementDescriptor> element = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance<>(this,"rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUISlotListenerComponent::element");
	@Deprecated
	public IProperty getProperty() {
		// The property is looked up again from propertyFQName on every call, so editing that text
		// changes the result of every later getProperty, getElement and fillInfo.
		return GUIInternalUtils.getMElement(this.propertyFQName,IProperty.class,false);
	}
	public IElement getElement() {
		// Nothing is cached: each call resolves again from the stored descriptor, the current
		// indirect value and a freshly looked-up property.
		return GUISlotEditorKind.resolveElement(this,this.element.val(),rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValue(this.indirect),this.getProperty());
	}
	@Override
	protected ComponentInfo createSpecificInfo() {
		return new SlotListenerInfo();
	}
	@Override
	protected void fillInfo(ComponentInfo componentInfo) {
		super.fillInfo(componentInfo);
		SlotListenerInfo info = (SlotListenerInfo) componentInfo;
		// Sends the repository's code for the property's fully qualified name, taken from the
		// resolved property rather than directly from the stored text.
		info.propertyFQName = Repository.getRepository().getFQNameCode(this.getProperty().getFQName());
		info.indirect = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValue(this.indirect);
		info.element = DescrFactory.instance().createDescr(this.getElement());
	}
	/**
	 * Example: create(panel, p) yields a listener whose parent is panel and whose propertyFQName
	 * holds p.getFQName(); no element is assigned here, which is left to setElement or the element
	 * slot.
	 */
	public static GUISlotListenerComponent create(GUIContainerComponent parent,IProperty property) {
		GUISlotListenerComponent result = new GUISlotListenerComponent();
		result.parent.set(parent);
		result.propertyFQName.set(new Text(property.getFQName()));
		return result;
	}
	public ISlot<?> ipElement() {
		return element;
	}
	public ISlot<?> opValue() {
		return value;
	}
	/**
	 * Stores a descriptor built from the element, not the element object itself.
	 */
	public void setElement(IElement value) {
		this.element.set(ElementDescriptor.create(value));
	}
	public String getPropertyFQName() {
		return Text.stringValueSafe(this.propertyFQName);
	}
	public void setPropertyFQName(String value) {
		this.propertyFQName.set(Text.fromString(value));
	}
	public boolean getIndirect() {
		// Uses booleanValueSafe, whereas getElement and fillInfo read indirect through
		// booleanValue.
		return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(this.indirect);
	}
	public void setIndirect(boolean value) {
		this.indirect.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
	}
}
