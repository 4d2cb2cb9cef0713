/*
 * Lays children out side by side in one table row, adapting GWT's HorizontalPanel to the runtime's
 * PanelWidget interface. Children arrive as runtime Widgets, which must also be GWT widgets. When
 * add receives CellLayoutDataInfo, it first appends the child and then styles the table cell that
 * holds it: width, height, horizontal and vertical alignment, and an extra CSS class, each applied
 * only when set.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.layout.CellLayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.PanelController;
import rs.sol.zaldato.client.guiruntime.view.PanelWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTHorizontalPanel extends HorizontalPanel implements PanelWidget {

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
        clear();
    }

    @Override
    public void refresh(Info info) {
    }

    @Override
    public void add(LayoutDataInfo childLayoutData, Widget child) {
        // The layout data must be a CellLayoutDataInfo or null, or the cast throws; with null the
        // child is only appended, just as the one-argument add does.
        CellLayoutDataInfo cld = (CellLayoutDataInfo) childLayoutData;
        add((com.google.gwt.user.client.ui.Widget) child);
        if (cld != null) {
            // This works only after add: HorizontalPanel wraps each child in its own td, so the
            // parent of the child's element is the cell to style.
            Element td = DOM.getParent(((com.google.gwt.user.client.ui.Widget) child).getElement());
            if (cld.cellWidth != null) {
                // Width and height are copied as raw CSS values, such as "120px" or "50%".
                DOM.setStyleAttribute(td, "width", cld.cellWidth);
            }
            if (cld.cellHeight != null) {
                DOM.setStyleAttribute(td, "height", cld.cellHeight);
            }

            setCellHeight((com.google.gwt.user.client.ui.Widget) child, cld.cellHeight);
            if (cld.horizontalAlignment != null) {
                // Each listed enum value maps to the matching GWT alignment constant; any value
                // that is not listed leaves the cell's alignment unchanged.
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
                // The three-argument setStyleName adds the class to the td alongside its existing
                // classes instead of replacing them.
                setStyleName(td, cld.styleName, true);
            }
        }
    }

    @Override
    public void setVisibility(boolean visible) {
        setVisible(visible);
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
        // this method adds
        // host-styleName style-name
        // but we want to control the styles
        addStyleDependentName(style);
    }

    @Override
    public void removeStyle(String style) {
        removeStyleDependentName(style);
    }
}
