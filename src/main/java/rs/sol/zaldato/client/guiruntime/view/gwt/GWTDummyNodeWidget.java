/*
 * Placeholder node widget: a GWT label showing fixed text that takes part in the node widget
 * interface without doing anything. Every mutating call is ignored, so subnodes, controllers,
 * styles, visibility and spinning waits have no effect on it. It reports no dummy subnode and no
 * controller, so callers must handle null from both.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.Label;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.view.NodeWidget;

public class GWTDummyNodeWidget extends Label implements NodeWidget {

	public GWTDummyNodeWidget(String dummyText) {
		super(dummyText);
	}

	@Override
	public void setContainingWidget(rs.sol.zaldato.client.guiruntime.view.Widget widget) {
	}

	@Override
	public NodeWidget getDummySubnode() {
		// A placeholder never has its own placeholder child.
		return null;
	}

	@Override
	public void addSubnode(NodeWidget child) {
	}

	@Override
	public void addSubnode(int index, NodeWidget subnode) {
	}

	@Override
	public void removeSubnodes() {
	}

	@Override
	public void removeSubnode(NodeWidget child) {
	}

	@Override
	public void removeSubnode(int index) {
	}

	@Override
	public void setVisibility(boolean visible) {
	}

	@Override
	public void refresh(Info info) {
	}

	@Override
	public void setController(Controller controller) {
	}

	@Override
	public Controller getController() {
		// Controllers passed to setController are dropped, so this is always null.
		return null;
	}

	@Override
	public void openSpinningWait() {
	}

	@Override
	public void closeSpinningWait() {
	}

	@Override
	public void addStyle(String style) {
	}

	@Override
	public void removeStyle(String style) {
	}
	
}
