/*
 * Adapts the table-based GWT dock panel to the runtime's panel widget, placing each child on the
 * side named in its dock layout data. Optional width and height strings from that data size the
 * child's cell, and the child is stretched to fill it. Missing layout data or a size string the
 * browser rejects is logged as an error rather than thrown, so building the rest of the view goes
 * on. Visibility, controller, spinning wait and style calls are passed to the GWT panel or to the
 * shared spinning wait manager.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.DockPanel;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.layout.DockLayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.PanelController;
import rs.sol.zaldato.client.guiruntime.view.PanelWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTDockPanel extends DockPanel implements PanelWidget {
	
	/**
	 * Kept only so the runtime can read it back through getController.
	 */
	private PanelController myController;

	@Override
	public void add(rs.sol.zaldato.client.guiruntime.view.Widget child) {
		// Without layout data a child always goes to the center cell.
		add((com.google.gwt.user.client.ui.Widget)child, DockPanel.CENTER);
	}

	@Override
	public void remove(rs.sol.zaldato.client.guiruntime.view.Widget child) {
		remove((com.google.gwt.user.client.ui.Widget)child);
	}

	@Override
	public void removeAllChildren() {
		clear();
	}
	
	@Override
	public void add(LayoutDataInfo childLayoutData, Widget child) {
		DockLayoutDataInfo dockLayoutData = (DockLayoutDataInfo) childLayoutData;
		// With no layout data the child is logged and never added to the panel.
		if (dockLayoutData == null) {
			ZaldaToApplication.log(Severity.ERROR,
					"Dock panel child must have dock layout data! Widget: "
							+ child.getClass().getName() + ".");
			return;
		}
		// Each dock direction maps to the matching GWT dock constant.
		switch (dockLayoutData.direction) {
		case EAST:
			add((com.google.gwt.user.client.ui.Widget) child, DockPanel.EAST);
			break;

		case NORTH:
			add((com.google.gwt.user.client.ui.Widget) child, DockPanel.NORTH);
			break;

		case SOUTH:
			add((com.google.gwt.user.client.ui.Widget) child, DockPanel.SOUTH);
			break;

		case WEST:
			add((com.google.gwt.user.client.ui.Widget) child, DockPanel.WEST);
			break;

		case CENTER:
			add((com.google.gwt.user.client.ui.Widget) child, DockPanel.CENTER);
			break;
		}
		// The child is set to 100% width before the cell width is applied so it fills the cell;
		// for width "200px" the cell becomes 200px wide and the child spans all of it.
		if (dockLayoutData.width != null) {
			try {
				((com.google.gwt.user.client.ui.Widget) child).setWidth("100%");
				setCellWidth((com.google.gwt.user.client.ui.Widget) child,
						dockLayoutData.width);
			} catch (Exception e) {
				// A bad width is logged, and the child stays in the panel at whatever size the
				// steps before the failure left it.
				ZaldaToApplication.log(Severity.ERROR,
						"Illegal width specifier! Widget: "
								+ child.getClass().getName() + ".", e);
			}
		}
		// Same as width: the child fills the cell's height, and a failure is logged without
		// removing the child.
		if (dockLayoutData.height != null) {
			try {
				((com.google.gwt.user.client.ui.Widget) child).setHeight("100%");
				setCellHeight((com.google.gwt.user.client.ui.Widget) child,
						dockLayoutData.height);
			} catch (Exception e) {
				ZaldaToApplication.log(Severity.ERROR,
						"Illegal height specifier! Widget: "
								+ child.getClass().getName() + ".", e);
			}
		}
	}
	
	@Override
	public void setVisibility(boolean visible) {
		setVisible(visible);
	}

	@Override
	public void refresh(Info info) {
	}

	@Override
	public void setController(Controller controller) {
		// Any controller that is not a PanelController fails here with a ClassCastException.
		this.myController = (PanelController) controller;
	}

	@Override
	public Controller getController() {
		return myController;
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
		addStyleDependentName(style);
	}

	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}
}
