/*
 * A model-backed layout type with no properties of its own. It is built like the other layouts:
 * the request constructor, then constructor(), then completeRequest(). Children of a panel using
 * it carry plain LayoutData, and the client receives a FlowLayoutInfo. createPanel returns a new
 * panel whose layout attribute already holds a fresh FlowLayout.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.FlowLayoutInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/*
 * This class is strictly matched with the model
 */
public class FlowLayout extends Layout {

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::FlowLayout";
	/**
	 * Looked up in the model repository by FQ_TYPE_NAME when the class is first initialized.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	public static final class FQPropertyNames {
	
		private FQPropertyNames() {}
	}
	
	public static final class PROPERTIES {
	
		private PROPERTIES() {}
	}

	// Use the protected constructor for deserialization only
	@Deprecated
	protected FlowLayout(IObjectID objID) {
		super(objID);
	}

	// This protected constructor is used by the instantiation API
	@Deprecated
	protected FlowLayout(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public FlowLayout() {
		// Order matters: the model instance is requested, constructor() initializes the inherited
		// state, and only then is the request completed.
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
	@Deprecated
	public IClass getLayoutDataClass() {
		// Children get the base LayoutData type, because this layout adds no per-child fields.
		return LayoutData.CLASSIFIER;
	}
	
	@Override
	public LayoutInfo createSpecificInfo() {
		return new FlowLayoutInfo();
	}
	
	public static GUIPanelComponent createPanel() {
		GUIPanelComponent panel = new GUIPanelComponent();
		// The FlowLayout is fully constructed and its request completed before it is stored in the
		// panel's layout attribute.
		panel.layout.set(new FlowLayout());
		
		return panel;
	}
	
}
