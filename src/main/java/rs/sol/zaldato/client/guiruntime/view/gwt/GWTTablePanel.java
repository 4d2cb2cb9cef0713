/*
 * A GWT FlexTable panel that places each child in a grid cell given by its table layout data, then
 * sets that cell's span, inline size, style class and alignment through the table's cell
 * formatter. A child added without layout data, or through the one-argument add, goes into cell
 * (0,0) and replaces any widget already there. The controller is only stored and returned.
 * Spinning-wait display is handed to GWTSpinningWaitManager with this panel as its target.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.layout.HorizontalAlignmentInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.TableLayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.VerticalAlignmentInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.PanelController;
import rs.sol.zaldato.client.guiruntime.view.PanelWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTTablePanel extends FlexTable implements PanelWidget {
    /**
     * Set by setController through a cast to PanelController, so a controller of any other type
     * fails there with ClassCastException.
     */
    private PanelController myController;

    @Override
    public void add(final Widget child) {
        // The child must also be a GWT widget or the cast throws; FlexTable creates row 0 and cell
        // 0 if they are absent.
        setWidget(0, 0, (com.google.gwt.user.client.ui.Widget) child);
    }

    @Override
    public void remove(final Widget child) {
        // Casting to the GWT Widget type selects the table's inherited remove(Widget) overload,
        // not this interface method, so the call does not recurse.
        remove((com.google.gwt.user.client.ui.Widget) child);
    }

    @Override
    public void removeAllChildren() {
        // Removes every child widget, and the true argument also empties the HTML of each cell.
        clear(true);
    }

    @Override
    public void add(final LayoutDataInfo childLayoutData, final Widget child) {
        // Layout data of another type makes this cast throw; null passes the cast and takes the
        // else branch.
        final TableLayoutDataInfo tld = (TableLayoutDataInfo) childLayoutData;
        if (tld != null) {
            setWidget(tld.row, tld.column, (com.google.gwt.user.client.ui.Widget) child);
            final FlexCellFormatter formatter = getFlexCellFormatter();
            // A span of 1 is the table default, so only other values are written; for example
            // colSpan 2 at row 1, column 0 makes that cell cover columns 0 and 1.
            if (tld.colSpan != 1) {
                formatter.setColSpan(tld.row, tld.column, tld.colSpan);
            }
            if (tld.rowSpan != 1) {
                formatter.setRowSpan(tld.row, tld.column, tld.rowSpan);
            }
            if (tld.cellWidth != null) {
                // The string goes into the cell's inline CSS as given, such as "50%" or "120px",
                // and sizes the table cell rather than the child.
                DOM.setStyleAttribute(formatter.getElement(tld.row, tld.column), "width", tld.cellWidth);
            }
            if (tld.cellHeight != null) {
                DOM.setStyleAttribute(formatter.getElement(tld.row, tld.column), "height", tld.cellHeight);
            }
            if (tld.styleName != null) {
                // This adds to the cell's existing classes, so adding several children at the same
                // cell builds up their class names.
                formatter.addStyleName(tld.row, tld.column, tld.styleName);
            }
            if (tld.horizontalAlignment != null) {
                // Each enum value is mapped to the matching GWT alignment constant; a value with
                // no case here leaves the cell's alignment as it was.
                switch (tld.horizontalAlignment) {
                    case LEFT:
                        formatter.setHorizontalAlignment(tld.row, tld.column, HasHorizontalAlignment.ALIGN_LEFT);
                        break;
                    case RIGHT:
                        formatter.setHorizontalAlignment(tld.row, tld.column, HasHorizontalAlignment.ALIGN_RIGHT);
                        break;
                    case CENTER:
                        formatter.setHorizontalAlignment(tld.row, tld.column, HasHorizontalAlignment.ALIGN_CENTER);
                        break;
                }
            }
            if (tld.verticalAlignment != null) {
                switch (tld.verticalAlignment) {
                    case TOP:
                        formatter.setVerticalAlignment(tld.row, tld.column, HasVerticalAlignment.ALIGN_TOP);
                        break;
                    case BOTTOM:
                        formatter.setVerticalAlignment(tld.row, tld.column, HasVerticalAlignment.ALIGN_BOTTOM);
                        break;
                    case MIDDLE:
                        formatter.setVerticalAlignment(tld.row, tld.column, HasVerticalAlignment.ALIGN_MIDDLE);
                        break;
                }
            }
        } else {
            // Same placement as the one-argument add.
            setWidget(0, 0, (com.google.gwt.user.client.ui.Widget) child);

        }
    }

    @Override
    public void setVisibility(final boolean visible) {
        setVisible(visible);
    }

    @Override
    public void refresh(final Info info) {
    }

    @Override
    public void setController(final Controller controller) {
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
    public void addStyle(final String style) {
        // The class added is the primary style name, a dash and the given suffix, so a primary
        // name "p" with style "busy" gives "p-busy".
        addStyleDependentName(style);
    }

    @Override
    public void removeStyle(final String style) {
        removeStyleDependentName(style);
    }

}
