/*
 * Layout model object that adds no attributes beyond those of CellLayout. Its public constructor
 * opens a create request, runs the inherited constructor method and completes the request. The
 * create factory then sets the inherited horizontal alignment.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.VerticalLayoutInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class VerticalLayout extends CellLayout {
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::VerticalLayout";
	public static final class FQPropertyNames {
		private FQPropertyNames(){}
	}
	public static final class PROPERTIES {
		private PROPERTIES(){}
	}
	/**
	 * Resolved from the repository once, when the class initializes.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	@Deprecated protected VerticalLayout(IObjectID objID) { super(objID); }
	@Deprecated protected VerticalLayout(ZaldaToCreateInstanceRequest req) { super(req); }
	public  VerticalLayout() { this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME)); constructor(); completeRequest(); }
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}
	@Override
	@Deprecated
	public IClass getLayoutDataClass() {
		// Components under this layout take the plain CellLayoutData type rather than a subtype.
		return CellLayoutData.CLASSIFIER;
	}
	@Override
	public VerticalLayoutInfo createSpecificInfo() {
		return new VerticalLayoutInfo();
	}
	public static VerticalLayout create(HorizontalAlignment horizontalAlignment) {
		// Built with the no-argument constructor, so the alignment is written after
		// completeRequest has already run.
		VerticalLayout result = new VerticalLayout();
		result.horizontalAlignment.set(horizontalAlignment);
		return result;
	}
}
