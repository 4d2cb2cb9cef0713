package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.DisclosurePanelInfo;
import rs.sol.zaldato.client.guiruntime.view.DisclosurePanelWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * Container that can be opened and closed; the header text gets the open or closed suffix and the
 * state is sent on "16".
 */
public class DisclosurePanelController extends ContainerController {

	public DisclosurePanelController(DisclosurePanelInfo info) {
		constructor(info);
	}

	@Override
	protected Widget createRepresentative() {
		Widget representative = widgetFactory.makeDisclosurePanelWidget(myInfo);
		representative.setController(this);
		return representative;
	}

	private DisclosurePanelInfo getInfo() {
		return (DisclosurePanelInfo) myInfo;
	}

	/**
	 * Called by the widget when the panel opens.
	 */
	public void onUserOpen() {
		((DisclosurePanelWidget) myRepresentative).setHeaderText(getInfo().headerText + getInfo().appendWhenOpen);
		// The header is rebuilt from the info each time, so suffixes never pile up. For example,
		// "Details" plus " (open)" gives "Details (open)".
		sendOpenState(true);
	}

	/**
	 * Called by the widget when the panel closes.
	 */
	public void onUserClose() {
		((DisclosurePanelWidget) myRepresentative).setHeaderText(getInfo().headerText + getInfo().appendWhenClosed);
		// Same rebuild with the closed suffix, replacing the open one.
		sendOpenState(false);
	}

	private void sendOpenState(boolean open) {
		// Each state change is sent in its own sending transaction. Any throw rolls it back and is
		// logged, not rethrown, so the widget event handler never sees it.
		Controller.openSendingTransaction();
		try {
			sendViaBinding("16", Utilities.asList((Descr) new DataTypeInstanceDescr(Boolean.valueOf(open))));
			Controller.closeSendingTransaction();
		} catch (Throwable t) {
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "sendOpenState()", t);
		}
	}

	/**
	 * Showing a child opens the panel.
	 */
	@Override
	public void showChild(ComponentController child) {
		((DisclosurePanelWidget) myRepresentative).open(true);
	}

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
		// Base slots are tried before "16".
		if (super.acceptViaBinding(destSlot, message)) {
			return true;
		}
		return handleOPEN_DISCLOSURE_PANEL_IO(destSlot, message);
	}

	/**
	 * Slot "16" opens the panel on true and closes it on false; the widget reports the change
	 * back through onUserOpen and onUserClose.
	 */
	protected boolean handleOPEN_DISCLOSURE_PANEL_IO(String destSlot, List<Descr> message) {
		if ("16".equals(destSlot)) {
			Boolean open = Utilities.getSingleBooleanValue(message);
			// A message without a single boolean is consumed and leaves the panel as it is.
			if (open != null) {
				((DisclosurePanelWidget) myRepresentative).open(open.booleanValue());
			}
			// Opening from "16" also reaches onUserOpen or onUserClose, so the new state goes back
			// out on "16".
			return true;
		}
		return false;
	}
}
