/*
 * A CellLayout subtype whose children carry CellLayoutData and which sends a HorizontalLayoutInfo
 * to the client. Construction follows the request, then constructor(), then completeRequest()
 * sequence. create returns a completed layout with its inherited verticalAlignment set.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.HorizontalLayoutInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/*
 * This class is strictly matched with the model
 */
public class HorizontalLayout extends CellLayout {

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::HorizontalLayout";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	public static final class FQPropertyNames {
	
		private FQPropertyNames() {}
	}
	
	public static final class PROPERTIES {
	
		private PROPERTIES() {}
	}

	// Use the protected constructor for deserialization only
	@Deprecated
	protected HorizontalLayout(IObjectID objID) {
		super(objID);
	}

	// This protected constructor is used by the instantiation API
	@Deprecated
	protected HorizontalLayout(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public HorizontalLayout() {
		// The request must exist before constructor() runs, and completeRequest comes last, once
		// initialization is done.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		this.constructor();
		completeRequest();
	}

	// This is the default constructor implementation
	
	@Override
	@Deprecated
	public void constructor() {
	super.constructor();
		
	}
	
	@Override
	public HorizontalLayoutInfo createSpecificInfo() {
		return new HorizontalLayoutInfo();
	}
	
	@Override
	@Deprecated
	public IClass getLayoutDataClass() {
		// Children of this layout are given per-cell layout data rather than the plain LayoutData
		// base.
		return CellLayoutData.CLASSIFIER;
	}
	
	public static HorizontalLayout create(VerticalAlignment verticalAlignment) {
		HorizontalLayout result = new HorizontalLayout();
		// verticalAlignment is inherited from CellLayout. It is set on the already completed
		// instance, after the no-arg constructor has finished.
		result.verticalAlignment.set(verticalAlignment);
		return result;
	}
}
