/*
 * Abstract base for components with no visual presence, built on GUIComponent. It keeps the shared
 * construction pattern: the public constructor opens a create request for this type, calls
 * constructor() and then completes the request, while the protected constructors hand an object id
 * or a request to GUIComponent. Its main work is to override each layout setter it lists with an
 * empty body. As a result, size, cell, position, dock and margin calls made on any subclass have
 * no effect.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.layout.DockLayoutDirection;
import rs.sol.zaldato.server.guiconfiguration.layout.HorizontalAlignment;
import rs.sol.zaldato.server.guiconfiguration.layout.VerticalAlignment;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public abstract class GUINonVisualComponent extends GUIComponent {
	public static final class PROPERTIES {
		private PROPERTIES() {}
	}
	public static final class FQPropertyNames {
		private FQPropertyNames() {}
	}

	// Type
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUINonVisualComponent";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	// Constructor
	@Deprecated
	protected GUINonVisualComponent(IObjectID objID){
		super(objID);
	}

	@Deprecated
	protected GUINonVisualComponent(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public GUINonVisualComponent() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		this.constructor();
		this.completeRequest();
	}

	@Deprecated
	public void constructor() {
		super.constructor();
	}

	// -- Layout --
	@Override
	public void setSize(String width, String height) {}
	@Override
	public void setCellSize(String width, String height) {}
	@Override
	public void setCellStyle(String style) {}
	@Override
	public void setCellAlignment(HorizontalAlignment ha, VerticalAlignment va) {}
	@Override
	public void setRowColumn(int row, int column) {}
	@Override
	public void setRowColumn(int row, int column, int rowSpan, int colSpan) {}
	@Override
	public void setXY(int x, int y) {}
	@Override
	public void setCenter() {}
	@Override
	public void setDirectionAndSize(DockLayoutDirection direction, double size) {}
	@Override
	public void setLeftRightWidth(String left, String right, String width) {}
	@Override
	public void setTopBottomHeight(String left, String top, String bottom, String height) {}

}
