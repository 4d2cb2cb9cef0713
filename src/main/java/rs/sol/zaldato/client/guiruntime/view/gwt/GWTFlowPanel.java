/*
 * Adapts a GWT FlowPanel to the runtime's PanelWidget interface, so children are appended one
 * after another in normal document flow. Each runtime Widget handed to add or remove must also be
 * a GWT widget, because every one of those calls casts it. The controller must be a
 * PanelController and is kept only so getController can return it.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.PopupPanel;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.PanelController;
import rs.sol.zaldato.client.guiruntime.view.PanelWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTFlowPanel extends FlowPanel implements PanelWidget {

    private PanelController myController;

    PopupPanel spinningWait;

    @Override
    public void add(Widget child) {
        add((com.google.gwt.user.client.ui.Widget) child);
    }

    @Override
    public void remove(Widget child) {
        remove((com.google.gwt.user.client.ui.Widget) child);
    }

    /**
     * FlowPanel.clear detaches every child at once.
     */
    @Override
    public void removeAllChildren() {
        clear();
    }

    /**
     * Layout data is ignored and the child is appended exactly as the one-argument add does.
     */
    @Override
    public void add(LayoutDataInfo childLayoutData, Widget child) {
        add((com.google.gwt.user.client.ui.Widget) child);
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

    /**
     * The wait indicator is opened and closed by GWTSpinningWaitManager, with this panel passed to
     * it.
     */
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
