/*
 * Base for non-visual components that answer client lookups: given one element, a subclass's
 * getValues produces a list of elements that is sent back as descriptors. handle accepts a
 * ServiceAccessPointRequest and turns its descriptor into an element through DescrFactory. It then
 * calls getValues and converts the list back; every other request goes to the superclass. The
 * accessOnInit flag, TRUE by default on newly created instances, is copied into the
 * ServiceAccessPointInfo that fillInfo prepares for the client. The Text slots element and refresh
 * are exposed as ip slots, and value as the op slot.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import java.util.List;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.ServiceAccessPointInfo;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.common.requests.ServiceAccessPointRequest;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public abstract class GUIServiceAccessPointComponent extends GUINonVisualComponent {
	/**
	 * Flag forwarded to the client info; the request constructor sets it to TRUE, so new instances
	 * start with it on.
	 */
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> accessOnInit = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::accessOnInit",this);
	@Deprecated
	public IAttributeValue<Text> element = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::element",this);
	@Deprecated
	public IAttributeValue<Text> refresh = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::refresh",this);
	@Deprecated
	public IAttributeValue<Text> value = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::value",this);
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	public static final class FQPropertyNames {
		public static final String accessOnInit = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::accessOnInit";
		public static final String element = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::element";
		public static final String refresh = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::refresh";
		public static final String value = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::value";
		private FQPropertyNames() {}
	}
	public static final class PROPERTIES {
		public static final IProperty accessOnInit = Repository.getRepository().getProperty(FQPropertyNames.accessOnInit);
		public static final IProperty element = Repository.getRepository().getProperty(FQPropertyNames.element);
		public static final IProperty refresh = Repository.getRepository().getProperty(FQPropertyNames.refresh);
		public static final IProperty value = Repository.getRepository().getProperty(FQPropertyNames.value);
		private PROPERTIES() {}
	}
	@Deprecated
	protected GUIServiceAccessPointComponent(IObjectID objID) {
		super(objID);
	}
	@Deprecated
	protected GUIServiceAccessPointComponent(ZaldaToCreateInstanceRequest req) {
		super(req);
		this.accessOnInit.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE);
	}
	/**
	 * Same sequence as the concrete components: a creation request for FQ_TYPE_NAME, the
	 * constructor() hook, then completeRequest().
	 */
	public GUIServiceAccessPointComponent() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		this.constructor();
		this.completeRequest();
	}
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}
	@Deprecated
	public abstract List<IElement> getValues(IElement el);
	@Override	
	protected ComponentInfo createSpecificInfo() {
		return new ServiceAccessPointInfo();
	}
	@Override
	protected void fillInfo(ComponentInfo componentInfo) {
		super.fillInfo(componentInfo);
		// The cast assumes the info object is the one createSpecificInfo builds, a
		// ServiceAccessPointInfo; a subclass returning another info type there would make it fail.
		ServiceAccessPointInfo info = (ServiceAccessPointInfo) componentInfo;
		info.accessOnInit = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValue(this.accessOnInit);
	}
	@Override
	@Deprecated
	public Object handle(Request request) {
		// Only ServiceAccessPointRequest is handled here; any other request type falls through to
		// the superclass unchanged.
		if (request instanceof ServiceAccessPointRequest) {
			ServiceAccessPointRequest sapr = (ServiceAccessPointRequest) request;
			List<IElement> elements = this.getValues(DescrFactory.instance().toElement(sapr.el));
			return DescrFactory.instance().createDescrs(elements);
		}
		return super.handle(request);
	}
	public ISlot<?> ipElement() {
		return element;
	}
	public ISlot<?> ipRefresh() {
		return refresh;
	}
	public ISlot<?> opValue() {
		return value;
	}
	/**
	 * Reads through booleanValueSafe, whereas fillInfo uses booleanValue on the same attribute.
	 */
	public boolean getAccessOnInit() {
		return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(this.accessOnInit);
	}
	/**
	 * The parameter value shadows the value slot field; the body writes only accessOnInit.
	 */
	public void setAccessOnInit(boolean value) {
		this.accessOnInit.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
	}
}
