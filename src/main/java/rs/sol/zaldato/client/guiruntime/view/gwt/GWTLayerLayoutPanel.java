/*
 * Wraps a GWT LayoutPanel as a PanelWidget and places each child from layer layout data. Each edge
 * or extent string is passed to Utilities twice, once for the numeric size and once for the unit,
 * and the pair goes to LayoutPanel's matching setWidget call. Horizontal and vertical placement
 * are chosen on their own, so a child can use left and width together with top and bottom. The
 * controller is only stored and returned here, and style names become dependent names of the
 * primary style.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.LayoutPanel;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.layout.LayerLayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.PanelController;
import rs.sol.zaldato.client.guiruntime.view.PanelWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTLayerLayoutPanel extends LayoutPanel implements PanelWidget {

	/**
	 * Assigned only through setController, which casts to PanelController, so a controller of any
	 * other type fails there with a ClassCastException.
	 */
	private PanelController controller;

	@Override
	public void add(LayoutDataInfo childLayoutData, Widget child) {
		// The layout data must be a LayerLayoutDataInfo; otherwise the cast throws before the
		// child is added.
		LayerLayoutDataInfo lld = (LayerLayoutDataInfo) childLayoutData;
		// The child must also be a GWT widget. It is added first because LayoutPanel's setWidget
		// positioning methods act on a widget the panel already contains.
		super.add((com.google.gwt.user.client.ui.Widget) child);
		// Horizontal placement is picked in order: left and right, then left and width, then right
		// and width. If all three are set, only left and right are used and width is ignored. If
		// no pair is complete, no horizontal call is made and the child keeps the full-width
		// placement LayoutPanel gives a new child.
		if (lld.layerLeft != null && lld.layerRight != null)
			super.setWidgetLeftRight((com.google.gwt.user.client.ui.Widget) child, Utilities.stringToSize(lld.layerLeft),
					Utilities.stringToUnits(lld.layerLeft), Utilities.stringToSize(lld.layerRight),
					Utilities.stringToUnits(lld.layerRight));
		else if (lld.layerLeft != null && lld.layerWidth != null)
			super.setWidgetLeftWidth((com.google.gwt.user.client.ui.Widget) child, Utilities.stringToSize(lld.layerLeft),
					Utilities.stringToUnits(lld.layerLeft), Utilities.stringToSize(lld.layerWidth),
					Utilities.stringToUnits(lld.layerWidth));
		else if (lld.layerRight != null && lld.layerWidth != null)
			super.setWidgetRightWidth((com.google.gwt.user.client.ui.Widget) child, Utilities.stringToSize(lld.layerRight),
					Utilities.stringToUnits(lld.layerRight), Utilities.stringToSize(lld.layerWidth),
					Utilities.stringToUnits(lld.layerWidth));

		// Vertical placement follows the same priority, independent of the horizontal choice: top
		// and bottom, then top and height, then bottom and height, else the default full height.
		if (lld.layerTop != null && lld.layerBottom != null)
			super.setWidgetTopBottom((com.google.gwt.user.client.ui.Widget) child, Utilities.stringToSize(lld.layerTop),
					Utilities.stringToUnits(lld.layerTop), Utilities.stringToSize(lld.layerBottom),
					Utilities.stringToUnits(lld.layerBottom));
		else if (lld.layerTop != null && lld.layerHeight != null)
			super.setWidgetTopHeight((com.google.gwt.user.client.ui.Widget) child, Utilities.stringToSize(lld.layerTop),
					Utilities.stringToUnits(lld.layerTop), Utilities.stringToSize(lld.layerHeight),
					Utilities.stringToUnits(lld.layerHeight));
		else if (lld.layerBottom != null && lld.layerHeight != null)
			super.setWidgetBottomHeight((com.google.gwt.user.client.ui.Widget) child, Utilities.stringToSize(lld.layerBottom),
					Utilities.stringToUnits(lld.layerBottom), Utilities.stringToSize(lld.layerHeight),
					Utilities.stringToUnits(lld.layerHeight));
	}

	@Override
	public void add(Widget child) {
		// With no layout data, no setWidget call is made, so the child fills the whole panel as
		// LayoutPanel places a new child by default.
		super.add((com.google.gwt.user.client.ui.Widget) child);
	}

	@Override
	public void remove(Widget child) {
		super.remove((com.google.gwt.user.client.ui.Widget) child);
	}

	@Override
	public void removeAllChildren() {
		// LayoutPanel.clear detaches every child in one call.
		this.clear();
	}

	@Override
	public Controller getController() {
		return controller;
	}

	/**
	 * Info is ignored; the panel takes its layout only from the data passed to add.
	 */
	@Override
	public void refresh(Info info) {
	}

	@Override
	public void setController(Controller controller) {
		this.controller = (PanelController) controller;
	}

	@Override
	public void setVisibility(boolean visible) {
		setVisible(visible);
	}

	@Override
	public void openSpinningWait() {
		// Shows the wait indicator over this panel through GWTSpinningWaitManager;
		// closeSpinningWait hides it through the same manager.
		GWTSpinningWaitManager.open(this);
	}

	@Override
	public void closeSpinningWait() {
		GWTSpinningWaitManager.close(this);
	}

	@Override
	public void addStyle(String style) {
		// GWT appends the name to the primary style, so with primary style "p" the call
		// addStyle("x") sets "p-x"; removeStyle undoes it the same way.
		addStyleDependentName(style);
	}

	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}
}
