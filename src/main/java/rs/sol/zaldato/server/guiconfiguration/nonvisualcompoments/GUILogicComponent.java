/*
 * Abstract model-backed GUI component type with no slots of its own; it adds only its repository
 * type name and classifier to GUINonVisualComponent. Its public constructor opens a create request
 * for this type's name, runs constructor(), and then completes the request. The protected
 * constructors pass an object id or a request straight up to the parent.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public abstract class GUILogicComponent extends GUINonVisualComponent {
	public static final class PROPERTIES {
		private PROPERTIES() {}
	}
	public static final class FQPropertyNames {
		private FQPropertyNames() {}
	}

	// Type
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUILogicComponent";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	// Constructor
	@Deprecated
	protected GUILogicComponent(IObjectID objID){
		super(objID);
	}

	@Deprecated
	protected GUILogicComponent(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public GUILogicComponent() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		this.constructor();
		this.completeRequest();
	}

	@Deprecated
	public void constructor() {
		super.constructor();
	}

}
