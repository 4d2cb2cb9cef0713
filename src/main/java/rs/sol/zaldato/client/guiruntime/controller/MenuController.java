/*
 * Builds a menu from MenuInfo: each non-separator entry gets its own MenuItemController, whose
 * widget is appended to the menu widget, and each separator only adds a separation to the widget.
 * Initialization and binding connection then walk the collected item controllers in order.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.common.info.MenuInfo;
import rs.sol.zaldato.client.common.info.MenuItemInfo;
import rs.sol.zaldato.client.guiruntime.view.MenuItemWidget;
import rs.sol.zaldato.client.guiruntime.view.MenuWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class MenuController extends ComponentController {
    /**
     * Holds controllers only for non-separator entries, so its indexes need not match positions in
     * the menu widget.
     */
    public List<MenuItemController> items = new ArrayList<>();

    public MenuController(MenuInfo info) {
        constructor(info);

        // A null items list leaves the menu empty and only logs an error; construction still
        // completes.
        if (info.items != null) {
            for (MenuItemInfo mii : info.items) {
                if (!mii.separator) {
                    MenuItemController mic = (MenuItemController) mii.createDefaultController();
                    items.add(mic);
                    ((MenuWidget) myRepresentative).addMenuItem((MenuItemWidget) mic.getRepresentative());
                }
                else {
                    ((MenuWidget) myRepresentative).addSeparation();
                }
            }
        }
        else {
            ZaldaToApplication.log(Severity.ERROR, "Menu items list is null! Info: " + info.getClass().getName() + ".");
        }
    }

    @Override
    protected Widget createRepresentative() {
        Widget representative = widgetFactory.makeMenuWidget(myInfo);
        representative.setController(this);
        return representative;
    }

    @Override
    public void initialize() {
        // The menu handles its own init slot 7 before any of its items is initialized.
        handleINIT_COMPONENT_I("7", null);
        for (MenuItemController mic : items) {
            mic.initialize();
        }
    }

    @Override
    public void connectChildrenViaBinding(ComponentController root) {
        for (MenuItemController mic : items) {
            mic.connectViaBinding(root);
        }
    }
}
