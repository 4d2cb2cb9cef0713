/*
 * Defines a non-visual GUI component with a single Text attribute, relay, which serves as both its
 * ip and its op slot and which the component reports to the client as a RelayInfo. Instances come
 * from the no-argument constructor or from create, which also links the new component to a parent
 * container.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.RelayInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUIRelayComponent extends GUINonVisualComponent {
	@Deprecated
	public IAttributeValue<Text> relay = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIRelayComponent::relay",this);
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIRelayComponent";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	public static final class FQPropertyNames {
		public static final String relay = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIRelayComponent::relay";
		private FQPropertyNames() {}
	}
	public static final class PROPERTIES {
		public static final IProperty relay = Repository.getRepository().getProperty(FQPropertyNames.relay);
		private PROPERTIES() {}
	}
	@Deprecated
	protected GUIRelayComponent(IObjectID objID) {
		super(objID);
	}
	@Deprecated
	protected GUIRelayComponent(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	/**
	 * Creates a new model instance in three steps. First it builds a creation request for
	 * FQ_TYPE_NAME, then it runs the constructor() hook, and completeRequest() is called last.
	 */
	public GUIRelayComponent() {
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
	protected ComponentInfo createSpecificInfo() {
		return new RelayInfo();
	}	
	public static GUIRelayComponent create(GUIContainerComponent parent) {
		GUIRelayComponent result = new GUIRelayComponent();
		// The parent link is set after the constructor has already run completeRequest().
		result.parent.set(parent);
		return result;
	}
	public ISlot<?> ipRelay() {
		return relay;
	}
	/**
	 * Returns the same slot object as ipRelay, so what is set through one side is what the other
	 * side reads.
	 */
	public ISlot<?> opRelay() {
		return relay;
	}
}
