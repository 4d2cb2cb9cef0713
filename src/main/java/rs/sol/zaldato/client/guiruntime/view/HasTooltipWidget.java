/*
 * Single-method contract for setting a widget's tooltip text.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface HasTooltipWidget {
	void setTooltip(String tooltip);
}
