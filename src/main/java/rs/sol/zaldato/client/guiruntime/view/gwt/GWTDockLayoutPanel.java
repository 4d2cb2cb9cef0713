/*
 * Wraps the GWT layout-based dock panel so the runtime can place child widgets by their dock
 * layout data and treat the panel as a panel widget. Children arrive as runtime widgets and are
 * cast to GWT widgets, and each side's extent is measured in the unit given to the constructor.
 * Controller, visibility, spinning wait and style calls are passed to the GWT panel or to the
 * shared spinning wait manager.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.DockLayoutPanel;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.layout.DockLayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.PanelController;
import rs.sol.zaldato.client.guiruntime.view.PanelWidget;

public class GWTDockLayoutPanel extends DockLayoutPanel implements
		PanelWidget {
	/**
	 * Kept only so the runtime can read it back through getController.
	 */
	private PanelController controller;
	
	public GWTDockLayoutPanel(Style.Unit unit) {
		super(unit);
	}
	
	@Override
	public void add(LayoutDataInfo childLayoutData,
			rs.sol.zaldato.client.guiruntime.view.Widget child) {
		// The layout data must be dock layout data, and its size is the extent of the edge, read
		// in the unit passed to the constructor; for example, size 10 with unit EM gives a 10em
		// strip.
		DockLayoutDataInfo dld = (DockLayoutDataInfo) childLayoutData;
		switch (dld.direction) {
		case EAST:
			super.addEast((com.google.gwt.user.client.ui.Widget) child, dld.size);
			break;

		case NORTH:
			super.addNorth((com.google.gwt.user.client.ui.Widget) child, dld.size);
			break;

		case SOUTH:
			super.addSouth((com.google.gwt.user.client.ui.Widget) child, dld.size);
			break;

		case WEST:
			super.addWest((com.google.gwt.user.client.ui.Widget) child, dld.size);
			break;

		case CENTER:
			// The GWT layout panel takes the center child through plain add, which fills what the
			// edge children leave, so edges are expected to be added before it.
			super.add((com.google.gwt.user.client.ui.Widget) child);
			break;
		}
	}
	
	@Override
	public void add(rs.sol.zaldato.client.guiruntime.view.Widget child) {
		// Adding without layout data always puts the child in the center.
		super.add((com.google.gwt.user.client.ui.Widget) child);
	}

	@Override
	public void remove(rs.sol.zaldato.client.guiruntime.view.Widget child) {
		super.remove((com.google.gwt.user.client.ui.Widget) child);
	}

	@Override
	public void removeAllChildren() {
		// Removes every child, edges and center alike.
		clear();
	}

	@Override
	public Controller getController() {
		return controller;
	}

	@Override
	public void refresh(Info info) {
	}
	
	@Override
	public void setController(rs.sol.zaldato.client.guiruntime.controller.Controller controller) {
		// Any controller that is not a PanelController fails here with a ClassCastException.
		this.controller = (PanelController) controller;
	}

	@Override
	public void setVisibility(boolean visible) {
		setVisible(visible);
	}
	
	@Override
	public void openSpinningWait() {
		GWTSpinningWaitManager.open(this);
	}
	
	@Override
	public void closeSpinningWait() {
		GWTSpinningWaitManager.close(this);
	}

	@Override
	public void addStyle(String style) {
		// GWT appends the name to the primary style name with a dash, so "busy" becomes
		// "<primary>-busy".
		addStyleDependentName(style);
	}

	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}
}
