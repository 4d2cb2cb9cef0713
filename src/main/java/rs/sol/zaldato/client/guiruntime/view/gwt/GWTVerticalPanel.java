/*
 * A vertical panel used as a PanelWidget. A child added with cell layout data has its table cell's
 * width, height, alignment and style class set from that data. View widgets are cast to GWT
 * widgets, so every child must be one.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.VerticalPanel;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.layout.CellLayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.PanelController;
import rs.sol.zaldato.client.guiruntime.view.PanelWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTVerticalPanel extends VerticalPanel implements PanelWidget {

	private PanelController myController;

	@Override
	public void add(Widget child) {
		add((com.google.gwt.user.client.ui.Widget) child);
	}

	@Override
	public void remove(Widget child) {
		remove((com.google.gwt.user.client.ui.Widget) child);
	}

	@Override
	public void removeAllChildren() {
		// Removes all children from the panel.
		clear();
	}

	@Override
	public void add(LayoutDataInfo childLayoutData, Widget child) {
		// The child is added first because its table cell exists only once it sits in the panel;
		// the DOM lookup below depends on this.
		add((com.google.gwt.user.client.ui.Widget) child);

		// The cast requires cell layout data. When the data is null, the child keeps the panel's
		// default cell settings.
		CellLayoutDataInfo cld = (CellLayoutDataInfo) childLayoutData;

		if (cld != null) {
			// the table cell that holds the child
			Element td = DOM.getParent(((com.google.gwt.user.client.ui.Widget) child).getElement());

			// Width and height strings go straight into the cell's CSS, for example "50%" or
			// "120px". A null value leaves that property unset.
			if (cld.cellWidth != null)
				DOM.setStyleAttribute(td, "width", cld.cellWidth);
			if (cld.cellHeight != null)
				DOM.setStyleAttribute(td, "height", cld.cellHeight);

			if (cld.horizontalAlignment != null) {
				// Maps the layout alignment to the matching GWT constant for this child's cell; a
				// null alignment keeps the panel's default.
				switch (cld.horizontalAlignment) {
				case LEFT:
					setCellHorizontalAlignment((com.google.gwt.user.client.ui.Widget) child,
							HasHorizontalAlignment.ALIGN_LEFT);
					break;
				case RIGHT:
					setCellHorizontalAlignment((com.google.gwt.user.client.ui.Widget) child,
							HasHorizontalAlignment.ALIGN_RIGHT);
					break;
				case CENTER:
					setCellHorizontalAlignment((com.google.gwt.user.client.ui.Widget) child,
							HasHorizontalAlignment.ALIGN_CENTER);
					break;
				}
			}

			if (cld.verticalAlignment != null) {
				// Vertical alignment is mapped the same way: TOP, BOTTOM or MIDDLE become the GWT
				// cell alignment constants.
				switch (cld.verticalAlignment) {
				case TOP:
					setCellVerticalAlignment((com.google.gwt.user.client.ui.Widget) child,
							HasVerticalAlignment.ALIGN_TOP);
					break;
				case BOTTOM:
					setCellVerticalAlignment((com.google.gwt.user.client.ui.Widget) child,
							HasVerticalAlignment.ALIGN_BOTTOM);
					break;
				case MIDDLE:
					setCellVerticalAlignment((com.google.gwt.user.client.ui.Widget) child,
							HasVerticalAlignment.ALIGN_MIDDLE);
					break;
				}
			}

			if (cld.styleName != null) {
				// Adds the class to the table cell and keeps the cell's existing classes.
				setStyleName(td, cld.styleName, true);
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
		myController = (PanelController) controller;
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
