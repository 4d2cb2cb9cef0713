/*
 * Marker contract for scrolling containers; it adds nothing to ContainerWidget.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface ScrollPanelWidget extends ContainerWidget {

}
