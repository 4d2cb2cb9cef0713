/*
 * Controls a panel container. It builds the panel widget through the widget factory and binds
 * itself to it. When a child is added, it creates the child's controller, records it in the
 * children and parent links, and places the child's widget in the panel. Width and height from the
 * child's layout data are applied first when present.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.PanelInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.client.guiruntime.view.PanelWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class PanelController extends ContainerController {

    public PanelController(PanelInfo info) {
        constructor(info);
    }

    public PanelController() {

    }

    @Override
    protected Widget createRepresentative() {
        Widget representative = widgetFactory.makePanelWidget(myInfo);
        representative.setController(this);
        return representative;
    }
    
    @Override
    public ComponentController addChild(ComponentInfo childInfo) {
        // A child whose controller cannot be created is skipped entirely, so callers must handle a
        // null return.
        ComponentController childController = createChildController(childInfo);
        if (childController == null) {
            return null;
        }

        LayoutDataInfo ld = childInfo.layoutData;
        children.add(childController);
        childController.parent = this;
        Widget childControllerRepresentative = childController.getRepresentative();
        // Non-visual children with no widget are still registered as children, but nothing is
        // added to the panel.
        if (childControllerRepresentative != null) {
            if (ld != null) {
                // Sizes are set before adding, and only the dimensions that layout data actually
                // specifies are touched.
                if (ld.width != null) {
                    ((com.google.gwt.user.client.ui.Widget) childControllerRepresentative).setWidth(ld.width);
                }
                if (ld.height != null) {
                    ((com.google.gwt.user.client.ui.Widget) childControllerRepresentative).setHeight(ld.height);
                }
                ((PanelWidget) myRepresentative).add(ld, childControllerRepresentative);
            } else {
                ((PanelWidget) myRepresentative).add(childControllerRepresentative);
            }

        }
        return childController;
    }    
}
