/*
 * Controls one menu item that may own a submenu controller, whose widget is attached to the item
 * widget, and shows a spinning wait while a command runs. initialize and connectChildrenViaBinding
 * pass on to the submenu when one exists, and messages on slot y set the item text. The item
 * widget is cast to both MenuItemWidget and SpinningWaitWidget, so the factory's widget must
 * implement both.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.MenuItemInfo;
import rs.sol.zaldato.client.guiruntime.view.MenuItemWidget;
import rs.sol.zaldato.client.guiruntime.view.MenuWidget;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class MenuItemController extends CommandController {
    public MenuController subMenu;

    public MenuItemController(MenuItemInfo info) {
        constructor(info);
        if (info.subMenu != null) {
            // The submenu controller is created from its own info, and through MenuController it
            // builds its items recursively.
            subMenu = (MenuController) info.subMenu.createDefaultController();
            ((MenuItemWidget) myRepresentative).setSubMenu((MenuWidget) subMenu.getRepresentative());
        }
    }

    @Override
    protected Widget createRepresentative() {
        Widget representative = widgetFactory.makeMenuItemWidget(myInfo);
        representative.setController(this);
        return representative;
    }

    @Override
    public void executeCommand() {
        super.executeCommand();
        // The spinner opens only when a command descriptor is set; it is closed through
        // closeSpinningWait.
        if (getInfo().commandDescr != null) {
            ((SpinningWaitWidget) myRepresentative).openSpinningWait();
        }
    }

    @Override
    public void initialize() {
        handleINIT_COMPONENT_I("7", null);
        if (subMenu != null) {
            subMenu.initialize();
        }
    }

    @Override
    public void connectChildrenViaBinding(ComponentController root) {
        if (subMenu != null) {
            subMenu.connectViaBinding(root);
        }
    }

    public void closeSpinningWait() {
        ((SpinningWaitWidget) myRepresentative).closeSpinningWait();
    }

    @Override
    protected boolean handleTEXT_COMMAND_COMPONENT_I(String destSlot, List<Descr> message) {
        if ("y".equals(destSlot)) {
            ((MenuItemWidget) myRepresentative).setMenuItemText(Utilities.getSingleStringValue(message));
            return true;
        }
        return false;
    }
}
