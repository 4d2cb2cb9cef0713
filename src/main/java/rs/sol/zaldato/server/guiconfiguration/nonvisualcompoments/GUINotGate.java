/*
 * Gate component with one Text input slot alongside the output slot inherited from
 * GUILogicGateComponent. The input is exposed through ipInput and named in FQPropertyNames, and
 * PROPERTIES resolves that name to a repository property at class initialisation.
 * createSpecificInfo supplies a NotGateInfo as the client-side description, and create builds an
 * instance under a given container.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.NotGateInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUINotGate extends GUILogicGateComponent {
	// Constructual Slots
	@Deprecated
	public IAttributeValue<Text> input = new ZaldaToAttributeValue<Text>(GUINotGate.FQPropertyNames.input,this);
	public ISlot<?> ipInput() { return this.input; }


	public static final class PROPERTIES {
		public static final IProperty input = Repository.getRepository().getProperty(GUINotGate.FQPropertyNames.input);
		private PROPERTIES() {}
	}
	public static final class FQPropertyNames {
		public static final String input = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUINotGate::input";
		private FQPropertyNames() {}
	}

	// Type
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUINotGate";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	// Constructor
	@Deprecated
	protected GUINotGate(IObjectID objID){
		super(objID);
	}

	@Deprecated
	protected GUINotGate(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	/**
	 * this(req) passes a request named for GUINotGate up through each super constructor, so the
	 * request carries this class's name rather than a parent's; constructor() then runs before
	 * completeRequest().
	 */
	public GUINotGate() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		this.constructor();
		this.completeRequest();
	}

	@Deprecated
	public void constructor() {
		super.constructor();
	}

	protected ComponentInfo createSpecificInfo(){ return new NotGateInfo(); }

	/**
	 * Only the parent is set, and the input slot is left unbound; unlike the filters, there is no
	 * overload here that takes a pin.
	 */
	public static GUINotGate create(GUIContainerComponent parent) {
		GUINotGate result = new GUINotGate();
		result.parent.set(parent);
		return result;
	}


}
