/*
 * Abstract base that gives gate components a Text-valued output slot on top of
 * GUINonVisualComponent. The slot is an attribute value tied to its fully qualified property name
 * and to this instance, and opOutput exposes it as a plain slot. PROPERTIES resolves the same name
 * to a repository property when the class is initialised. Construction follows the same request
 * pattern as the other components here.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public abstract class GUILogicGateComponent extends GUINonVisualComponent {
	// Constructual Slots
	@Deprecated
	public IAttributeValue<Text> output = new ZaldaToAttributeValue<Text>(GUILogicGateComponent.FQPropertyNames.output,this);
	public ISlot<?> opOutput() { return this.output; }


	public static final class PROPERTIES {
		public static final IProperty output = Repository.getRepository().getProperty(GUILogicGateComponent.FQPropertyNames.output);
		private PROPERTIES() {}
	}
	public static final class FQPropertyNames {
		public static final String output = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUILogicGateComponent::output";
		private FQPropertyNames() {}
	}

	// Type
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUILogicGateComponent";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	// Constructor
	@Deprecated
	protected GUILogicGateComponent(IObjectID objID){
		super(objID);
	}

	@Deprecated
	protected GUILogicGateComponent(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public GUILogicGateComponent() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		this.constructor();
		this.completeRequest();
	}

	@Deprecated
	public void constructor() {
		super.constructor();
	}

}
