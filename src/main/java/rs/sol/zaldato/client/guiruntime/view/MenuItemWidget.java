/*
 * Menu entry contract with text, an optional submenu, a tooltip, confirmation, and enabling.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface MenuItemWidget extends Widget, SpinningWaitWidget,
		ConfirmationWidget, HasTooltipWidget, EnableDisableWidget {

	void setSubMenu(MenuWidget widget);

	void setMenuItemText(String text);
}
