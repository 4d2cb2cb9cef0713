/*
 * Adapts a GWT absolute panel to the runtime's panel widget interface, so a panel controller can
 * add, remove and place children without using GWT types. Each runtime widget passed in is cast to
 * a GWT widget. Styles are applied as dependent names of the panel's primary style, and the
 * spinning wait is handed to a shared manager.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.AbsolutePanel;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.XYLayoutDataInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.PanelController;
import rs.sol.zaldato.client.guiruntime.view.PanelWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * Panel of an XY layout: a child with XY layout data is placed at its x and y, any other child is
 * added in flow.
 */
public class GWTAbsolutePanel extends AbsolutePanel implements PanelWidget {

    /**
     * Set by setController; passing a controller that is not a PanelController fails the cast.
     */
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
    public void add(LayoutDataInfo childLayoutData, Widget child) {
        if (childLayoutData instanceof XYLayoutDataInfo) {
            XYLayoutDataInfo xy = (XYLayoutDataInfo) childLayoutData;
            // GWT places the child at these coordinates relative to the panel's top-left corner.
            add((com.google.gwt.user.client.ui.Widget) child, xy.x, xy.y);
        } else {
            add((com.google.gwt.user.client.ui.Widget) child);
        }
    }

    @Override
    public void setVisibility(boolean visible) {
        setVisible(visible);
    }

    /**
     * Refreshing from info does nothing; children and their positions change only through add and
     * remove.
     */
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
