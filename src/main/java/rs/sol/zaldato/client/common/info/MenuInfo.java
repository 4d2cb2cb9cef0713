/*
 * Describes a menu, horizontal or vertical, with its items and a MenuController. Propagating a
 * descr reaches the menu, then each item, then any sub menu of an item.
 */
package rs.sol.zaldato.client.common.info;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.MenuController;

public class MenuInfo extends ComponentInfo {
	private static final long serialVersionUID = -4255081669948188306L;
	
	public boolean horizontal;
	public List<MenuItemInfo> items = new ArrayList<MenuItemInfo>();
	
	@Override
	public Controller createDefaultController() {
		return new MenuController(this);
	}
	
	@Override
	public void propagateComponentDescr(Descr descr) {
		super.propagateComponentDescr(descr);

		// Items are not kept in a children list, because MenuInfo is not a ContainerInfo. This
		// loop alone carries the descr into them.
		for (MenuItemInfo item : items) {
			item.propagateComponentDescr(descr);
		}
	}
}
