/*
 * Adapts GWT's Image to the runtime's ImageWidget interface by forwarding visibility, controller
 * and style calls to the image; refresh does nothing.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.Image;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ImageController;
import rs.sol.zaldato.client.guiruntime.view.ImageWidget;

public class GWTImage extends Image implements ImageWidget {

    private ImageController myController;

    @Override
    public void setVisibility(boolean visible) {
        setVisible(visible);
    }

    @Override
    public void refresh(Info info) {
    }

    @Override
    public void setController(Controller controller) {
        myController = (ImageController) controller;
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

    /**
     * Dependent names are suffixed to the primary style, so style "big" on the default gwt-Image
     * becomes the class gwt-Image-big.
     */
    @Override
    public void removeStyle(String style) {
        removeStyleDependentName(style);
    }
}
