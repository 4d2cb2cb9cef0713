/*
 * Loads panel contents from the server on demand. An element on "18" is stored and a contents
 * request is queued for it, and "17" queues another request for the stored element. Each request
 * carries a rising index. The success callback builds the returned container as the only child,
 * connects its bindings to the root controller and initialises the children. Both callbacks close
 * the spinning wait opened when the request was queued. Answers that arrive after the controller
 * is destroyed, or after a newer request was sent, are ignored.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.ContainerInfo;
import rs.sol.zaldato.client.common.info.DynamicContentsPanelInfo;
import rs.sol.zaldato.client.common.requests.GetDynamicContentsRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;

/**
 * Panel whose contents the server builds for the element received on "18"; "17" builds them again
 * for the same element.
 */
public class DynamicPanelController extends PanelController {

	/**
	 * Element last received on "18"; each refresh on "17" reuses it. It is null until "18"
	 * arrives.
	 */
	protected Descr element;

	/**
	 * Index of the latest contents request; answers to older requests are dropped.
	 */
	protected int currentRequestIndex = 0;

	public DynamicPanelController(DynamicContentsPanelInfo info) {
		constructor(info);
	}

	private void getDynamicContents() {
		// The pre-increment gives each request a new index. For example, after two requests the
		// current index is 2, so an answer to the first one, carrying 1, fails the check in the
		// callbacks and is dropped.
		Controller.requestBuffer.addRequest(new GetDynamicContentsRequest((ClassInstanceDescr)
				getComponentDescriptor(), element), this, ++currentRequestIndex);
		((SpinningWaitWidget) myRepresentative).openSpinningWait();
	}

	/**
	 * The new container replaces the old contents; its bindings are connected and its components
	 * initialised, as at application start.
	 */
	public void load(ContainerInfo contents) {
		// A null container is logged and the current children are left as they are; the spinning
		// wait has already been closed by the callback.
		if (contents == null) {
			ZaldaToApplication.log(Severity.ERROR, "Dynamic panel content is null!");
			return;
		}
		List<ComponentInfo> childInfos = new ArrayList<ComponentInfo>();
		childInfos.add(contents);
		setChildrenStructure(childInfos);
		connectChildrenViaBinding(ZaldaToApplication.rootController);
		for (ComponentController child : children) {
			child.initialize();
		}
	}

	@Override
	public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {
		if (isDestroyed() || requestIndex < currentRequestIndex) {
			return;
		}
		((SpinningWaitWidget) myRepresentative).closeSpinningWait();
		load((ContainerInfo) result);
	}

	@Override
	public void serviceFailureCallback(Request request, int requestIndex) {
		if (isDestroyed() || requestIndex < currentRequestIndex) {
			return;
		}
		((SpinningWaitWidget) myRepresentative).closeSpinningWait();
	}

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
		if (super.acceptViaBinding(destSlot, message)) {
			return true;
		}
		if (handleELEMENT_DYNAMIC_CONTENTS_PANEL_I(destSlot, message)) {
			return true;
		}
		return handleREFRESH_CONTENTS_DYNAMIC_CONTENTS_PANEL_I(destSlot, message);
	}

	protected boolean handleELEMENT_DYNAMIC_CONTENTS_PANEL_I(String destSlot, List<Descr> message) {
		if ("18".equals(destSlot)) {
			element = Utilities.getDescr(message);
			getDynamicContents();
			return true;
		}
		return false;
	}

	protected boolean handleREFRESH_CONTENTS_DYNAMIC_CONTENTS_PANEL_I(String destSlot, List<Descr> message) {
		if ("17".equals(destSlot)) {
			getDynamicContents();
			return true;
		}
		return false;
	}
}
