/*
 * Describes one menu entry, which can be a command, a separator or the holder of a sub menu; its
 * default controller is a MenuItemController.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.MenuItemController;

public class MenuItemInfo extends CommandComponentInfo {
	
	private static final long serialVersionUID = 106411961738758362L;
	
	public boolean separator;
	
	public MenuInfo subMenu;
	
	@Override
	public Controller createDefaultController() {
		return new MenuItemController(this);
	}
	
	@Override
	public void propagateComponentDescr(Descr descr) {
		super.propagateComponentDescr(descr);
		
		// leaf items and separators have no sub menu
		if (subMenu != null) {
			// Recursion through MenuInfo reaches the sub menu's own items, so menus nested to any
			// depth receive the same descr.
			subMenu.propagateComponentDescr(descr);
		}
	}
}
