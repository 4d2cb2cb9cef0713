/*
 * Adapts GWT's Label to the runtime's LabelWidget interface by forwarding text, visibility,
 * controller and dependent-style calls to the label; refresh does nothing.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.Label;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.LabelController;
import rs.sol.zaldato.client.guiruntime.view.LabelWidget;

public class GWTLabel extends Label implements LabelWidget {

    private LabelController myController;

    /**
     * setText shows the string as plain text, so any markup in the label appears literally instead
     * of being rendered.
     */
    @Override
    public void setLabel(String label) {
        setText(label);
    }

    @Override
    public void setVisibility(boolean visible) {
        setVisible(visible);
    }

    @Override
    public void refresh(Info info) {
    }

    /**
     * The controller must be a LabelController, or the cast throws ClassCastException.
     */
    @Override
    public void setController(Controller controller) {
        myController = (LabelController) controller;
    }

    @Override
    public Controller getController() {
        return myController;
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
