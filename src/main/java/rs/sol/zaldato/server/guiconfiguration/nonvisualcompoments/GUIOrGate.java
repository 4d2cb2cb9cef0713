/*
 * Gate component with two Text input slots, a and b, plus the output slot from
 * GUILogicGateComponent. ipA and ipB expose the inputs as plain slots, and PROPERTIES resolves
 * their fully qualified names to repository properties when the class is initialised.
 * createSpecificInfo supplies an OrGateInfo for the client side. There are two factories: one only
 * places the gate under a container, and the other also binds two given slots to its inputs.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.OrGateInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUIOrGate extends GUILogicGateComponent {
	// Constructual Slots
	@Deprecated
	public IAttributeValue<Text> a = new ZaldaToAttributeValue<Text>(GUIOrGate.FQPropertyNames.a,this);
	public ISlot<?> ipA() { return this.a; }

	@Deprecated
	public IAttributeValue<Text> b = new ZaldaToAttributeValue<Text>(GUIOrGate.FQPropertyNames.b,this);
	public ISlot<?> ipB() { return this.b; }


	public static final class PROPERTIES {
		public static final IProperty a = Repository.getRepository().getProperty(GUIOrGate.FQPropertyNames.a);
		public static final IProperty b = Repository.getRepository().getProperty(GUIOrGate.FQPropertyNames.b);
		private PROPERTIES() {}
	}
	public static final class FQPropertyNames {
		public static final String a = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIOrGate::a";
		public static final String b = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIOrGate::b";
		private FQPropertyNames() {}
	}

	// Type
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIOrGate";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	// Constructor
	@Deprecated
	protected GUIOrGate(IObjectID objID){
		super(objID);
	}

	@Deprecated
	protected GUIOrGate(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public GUIOrGate() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		this.constructor();
		this.completeRequest();
	}

	@Deprecated
	public void constructor() {
		super.constructor();
	}

	protected ComponentInfo createSpecificInfo(){ return new OrGateInfo(); }

	/**
	 * Both inputs are left unbound, so any wiring has to be added afterwards.
	 */
	public static GUIOrGate create(GUIContainerComponent parent) {
		GUIOrGate result = new GUIOrGate();
		result.parent.set(parent);
		return result;
	}

	@Deprecated
	public static GUIOrGate create(GUIContainerComponent parent, ISlot a, ISlot b) {
		GUIOrGate result = new GUIOrGate();
		result.parent.set(parent);
		GUIComponentBinding.create(a, result.a);
		GUIComponentBinding.create(b, result.b);
		return result;
	}

}
