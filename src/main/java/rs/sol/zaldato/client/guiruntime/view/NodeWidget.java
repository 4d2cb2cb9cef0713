/*
 * Subnode container that also records the widget holding it and supplies a dummy subnode.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface NodeWidget extends SubnodesWidget {
	public void setContainingWidget(Widget widget);
	
	NodeWidget getDummySubnode();
}
