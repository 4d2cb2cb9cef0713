/*
 * Defines a non-visual component that maps one element to another by delegating to an associated
 * Transformer. It answers TransformRequest messages from the client with the mapped result. The
 * Transformer association also drives the client side, because both the type and the contents of
 * the info object come from it. Static factories build an instance, attach it to a parent
 * container and set the transformer. Shortcuts wrap a ToSlotValueTransformer for a given property,
 * optionally with a class name to downcast to. The Text slots input and refresh are exposed as ip
 * slots, and output as the op slot.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.common.requests.TransformRequest;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.server.ITransformer;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUITransformerComponent extends GUINonVisualComponent implements ITransformer {
	@Deprecated
	public IAttributeValue<Text> input = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::input",this);
	@Deprecated
	public IAttributeValue<Text> output = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::output",this);
	@Deprecated
	public IAttributeValue<Text> refresh = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::refresh",this);
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	public static final class FQPropertyNames {
		public static final String input = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::input";
		public static final String output = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::output";
		public static final String refresh = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::refresh";
		/**
		 * Names the transformer association end, declared as a field after transform instead of
		 * alongside the attributes.
		 */
		public static final String transformer = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::transformer";
		private FQPropertyNames() {}
	}
	public static final class PROPERTIES {
		public static final IProperty input = Repository.getRepository().getProperty(FQPropertyNames.input);
		public static final IProperty output = Repository.getRepository().getProperty(FQPropertyNames.output);
		public static final IProperty refresh = Repository.getRepository().getProperty(FQPropertyNames.refresh);
		public static final IProperty transformer = Repository.getRepository().getProperty(FQPropertyNames.transformer);
		private PROPERTIES() {}
	}
	@Deprecated
	protected GUITransformerComponent(IObjectID objID) {
		super(objID);
	}
	@Deprecated
	protected GUITransformerComponent(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	public GUITransformerComponent() {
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
	public IElement transform(IElement el) {
		// Delegates to the static Transformer.transform with the currently linked transformer, so
		// the result depends on whichever Transformer was set last.
		return Transformer.transform(this.transformer.val(),el);
	}
	/**
	 * Initialized with the other fields before any constructor body runs, even though it is
	 * declared among the methods.
	 */
	@Deprecated
	public IAssociationEndInstance<Transformer> transformer = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance<>(this,"rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::transformer");
	@Override
	protected ComponentInfo createSpecificInfo() {
		// Unlike the other components, the info class is not fixed here: whatever the linked
		// transformer creates is used, so the transformer has to be linked before info is built.
		return this.transformer.val().createInfo();
	}
	@Override
	protected void fillInfo(ComponentInfo componentInfo) {
		super.fillInfo(componentInfo);
		// Superclass fields are filled first; then the transformer adds its own into the info
		// object it created.
		this.transformer.val().fillInfo(componentInfo);
	}
	/**
	 * Gives the same result as transformToSlotValue: a component linked to parent that wraps a
	 * ToSlotValueTransformer created for the property.
	 */
	public static GUITransformerComponent createSlotValue(GUIContainerComponent parent,IProperty property) {
		return GUITransformerComponent.transform(parent,ToSlotValueTransformer.create(property));
	}
	public static GUITransformerComponent createSlotValueDowncast(GUIContainerComponent parent,IProperty property,IClass klass) {
		ToSlotValueTransformer t = ToSlotValueTransformer.create(property);
		// The downcast class is stored on the transformer by its fully qualified name as text,
		// before the component is built around it.
		t.donwcastToClassFQName.set(Text.fromString(klass.getFQName()));
		return GUITransformerComponent.transform(parent,t);
	}
	@Override	
	@Deprecated
	public Object handle(Request request) {
		if (request instanceof TransformRequest) {
			TransformRequest r = (TransformRequest) request;
			// Which transform overload runs is chosen at compile time from the declared type of
			// r.el.
			return this.transform(r.el);
		}
		return super.handle(request);
	}

    @Deprecated
	public Descr transform(Descr elementDescr) {
		// Descriptor in, descriptor out: the descriptor is converted to an element, mapped by the
		// element overload, then described again for the client.
		IElement el = DescrFactory.instance().toElement(elementDescr);
		return DescrFactory.instance().createDescr(this.transform(el));
	}
    @Deprecated
	public static GUITransformerComponent transform(GUIContainerComponent parent,Transformer transformer) {
		// Built through the public constructor, so creation is already completed when the parent
		// and the transformer are linked.
		GUITransformerComponent result = new GUITransformerComponent();
		result.parent.set(parent);
		result.transformer.set(transformer);
		return result;
	}
    @Deprecated
	public static GUITransformerComponent transformToSlotValue(GUIContainerComponent parent,IProperty property) {
		return GUITransformerComponent.transform(parent,ToSlotValueTransformer.create(property));
	}
	public ISlot<?> ipInput() {
		return input;
	}
	public ISlot<?> ipRefresh() {
		return refresh;
	}
	public ISlot<?> opOutput() {
		return output;
	}
	public Transformer getTransformer() {
		// Returns whatever the association currently holds; createSpecificInfo, fillInfo and
		// transform all read the same value.
		return this.transformer.val();
	}
	public void setTransformer(Transformer t) {
		this.transformer.set(t);
	}
}
