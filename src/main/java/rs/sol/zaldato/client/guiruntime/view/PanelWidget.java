/*
 * Container contract that can add a child together with its layout data.
 */
package rs.sol.zaldato.client.guiruntime.view;

import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;

public interface PanelWidget extends ContainerWidget, SpinningWaitWidget {

	public void add(LayoutDataInfo layoutData, Widget widget);

}
