/*
 * Shows a table as a GWT Grid inside a scroll panel, with column names in header row 0 and data
 * rows below it. The grid keeps at least minRows data rows and fills any gap with blank padding
 * rows, while rowCount counts the header plus the real data rows; add, insert, remove and clear
 * each adjust both values together. Column 0 of each data row holds an ElementWidget: clicks on
 * that row go to its ClickController, and selection finds the row by searching that column.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.ScrollPanel;

import java.util.List;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.ClickController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.TableController;
import rs.sol.zaldato.client.guiruntime.view.ElementWidget;
import rs.sol.zaldato.client.guiruntime.view.GridWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTGridWidget extends ScrollPanel implements GridWidget {

    private static final String SELECTED_ROW_STYLE_NAME = "selected_row";

    private int minRows;
    private int rowCount;

    /**
     * A click on a data cell becomes leftClick on the controller of that row's column-0 widget,
     * which must be a ClickController. Clicks outside a cell, on column 0, on the header, or on a
     * padding row with an empty column 0 return before super.onBrowserEvent.
     */
    private Grid grid = new Grid() {
        @Override
        public void onBrowserEvent(Event event) {
            Element td = getEventTargetCell(event);
            if (td == null) {
                return;
            }
            Element tr = DOM.getParent(td);
            switch (DOM.eventGetType(event)) {
                case Event.ONCLICK: {
                    int colIndex = DOM.getChildIndex(tr, td);
                    if (colIndex == 0) {
                        return;
                    }
                    int rowIndex = DOM.getChildIndex(DOM.getParent(tr), tr);
                    if (rowIndex == 0) {
                        return;
                    }
                    if (grid.getWidget(rowIndex, 0) == null) {
                        return;
                    }
                    ElementWidget e = (ElementWidget) grid.getWidget(rowIndex, 0);
                    ((ClickController) e.getController()).leftClick();
                }
                break;
            }
            super.onBrowserEvent(event);
        }
    };

    public TableController myController;

    public GWTGridWidget(List<String> columnNames, int minRows) {
        this.minRows = minRows;
        rowCount = 1;
        // For example, minRows 3 and three columns give a 4 x 3 grid: the header plus three blank
        // padding rows.
        grid.resize(minRows + 1, columnNames.size());
        grid.setStyleName("grid");
        int columnIndex = 0;
        for (String columnName : columnNames) {
            grid.getRowFormatter().setStyleName(0, "grid-header");
            grid.setText(0, columnIndex, columnName);
            columnIndex++;
        }
        add(grid);
        setSize("100%", "100%");
        // Without this sink, the overridden onBrowserEvent would never receive clicks.
        grid.sinkEvents(Event.ONCLICK);
    }

    @Override
    public void addRow(List<Widget> widgets) {
        // The new row goes at grid row newRowCount - 1. With minRows 3, the first three adds fill
        // padding rows 1 to 3; the fourth sets rowCount to 5 and grows the grid to 5 rows.
        int newRowCount = ++rowCount;
        if (newRowCount > minRows + 1) {
            grid.resizeRows(newRowCount);
        }
        int column = 0;
        for (Widget w : widgets) {
            grid.setWidget(newRowCount - 1, column++, (com.google.gwt.user.client.ui.Widget) w);
        }
    }

    @Override
    public void addRowByIndex(int index, List<Widget> widgets) {
        // Inserts a row, and while padding is left drops the last blank row so the padding absorbs
        // it. Index is 0-based over data rows, hence the +1 for the header.
        grid.insertRow(index + 1);
        // With minRows 3 and one data row (rowCount 2), inserting makes 5 grid rows and the last
        // blank row is removed, leaving 4. With three data rows (rowCount 4), no padding is left
        // and the grid grows to 5.
        if (rowCount < minRows + 1) {
            grid.removeRow(grid.getRowCount() - 1);
        }
        rowCount++;
        int column = 0;
        for (Widget w : widgets) {
            grid.setWidget(index + 1, column++, (com.google.gwt.user.client.ui.Widget) w);
        }
    }

    @Override
    public void removeRow(int rowIndex) {
        grid.removeRow(rowIndex + 1);
        rowCount--;
        // With minRows 3 and two data rows, removing one leaves 3 grid rows and rowCount 2, so the
        // grid is resized back to 4 with a blank last row.
        if (rowCount < minRows + 1) {
            grid.resizeRows(minRows + 1);
        }
    }

    @Override
    public void clearRows() {
        // Removing from the bottom up keeps the remaining indexes valid and stops before the
        // header.
        for (int i = grid.getRowCount() - 1; i > 0; i--) {
            grid.removeRow(i);
        }
        rowCount = 1;
        grid.resizeRows(minRows + 1);
    }

    @Override
    public Controller getController() {
        return myController;
    }

    @Override
    public void setController(Controller controller) {
        myController = (TableController) controller;
    }

    @Override
    public void refresh(Info info) {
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
        // this method adds
        // host-styleName style-name
        // but we want to control the styles
        addStyleDependentName(style);
    }

    @Override
    public void removeStyle(String style) {
        removeStyleDependentName(style);
    }

    @Override
    public void deselectRow(ElementWidget w) {
        int index = getWidgetIndex(w);
        if (index != -1) {
            // The widget's element sits in a td whose parent is the tr; assigning className clears
            // every class on that row.
            Element tr = DOM.getParent(DOM.getParent(grid.getWidget(index, 0).getElement()));
            DOM.setElementProperty(tr, "className", "");
        }
    }

    @Override
    public void selectRow(ElementWidget w) {
        // className is replaced rather than added to, and other rows are left alone, so an earlier
        // selection stays marked until deselectRow clears it. A widget that is not found is
        // ignored.
        int index = getWidgetIndex(w);
        selectRowByIndex(index);
    }

    private void selectRowByIndex(int index) {
        if (index != -1) {
            Element tr = null;
            tr = DOM.getParent(DOM.getParent(grid.getWidget(index, 0).getElement()));
            DOM.setElementProperty(tr, "className", SELECTED_ROW_STYLE_NAME);
        }
    }

    /**
     * Only data rows 1 to rowCount - 1 are scanned, and the result is the grid row number (header
     * counted) or -1.
     */
    private int getWidgetIndex(Widget w) {
        for (int i = 1; i < rowCount; i++) {
            if (w.equals(grid.getWidget(i, 0))) {
                return i;
            }
        }
        return -1;
    }
}
