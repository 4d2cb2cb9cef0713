/*
 * Keeps a tab widget and the bound model in step on the selected tab index. User tab clicks come
 * in through tabSelected, which sends the index on pin "n" inside a sending transaction. Incoming
 * next, previous, visible-child and init messages move the widget and then send the index the
 * widget reports back on the same "n" pin, through sendVisibleChildIndex. Every handler casts
 * myRepresentative to TabWidget, which is the kind of widget createRepresentative builds.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ContainerInfo;
import rs.sol.zaldato.client.common.info.TabInfo;
import rs.sol.zaldato.client.guiruntime.view.TabWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class TabController extends ContainerController {

	/**
	 * If the send fails, the transaction is rolled back and the error is logged instead of thrown
	 * to the widget that called this.
	 */
	public void tabSelected(int selectedIndex) {
		Controller.openSendingTransaction();
		try {
			sendViaBinding(
					"n",
					Utilities
							.asList((Descr) new DataTypeInstanceDescr(selectedIndex)));
			// Close is reached only when the send returns normally; any throw skips it and goes to
			// rollback.
			Controller.closeSendingTransaction();
		} catch (Throwable t) {
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "tabSelected()", t);
		}
	}

	public TabController(TabInfo info) {
		constructor(info);
	}

	@Override
	protected Widget createRepresentative() {
		Widget representative = widgetFactory.makeTabWidget(myInfo);

		representative.setController(this);
		return representative;
	}

	/**
	 * A null child is ignored; otherwise its widget is shown and the resulting index is sent.
	 */
	public void showChild(ComponentController child) {
		if (child != null) {
			((TabWidget) myRepresentative).show(child.getRepresentative());
			sendVisibleChildIndex();
		}
	}

	/**
	 * Reads the index back from the widget rather than taking it from the caller, so the value
	 * sent is whatever the widget ended up selecting; unlike tabSelected, no transaction is opened
	 * here.
	 */
	private void sendVisibleChildIndex() {
		Integer selectedTabIndex = ((TabWidget) myRepresentative)
				.getSelectedTabIndex();
		sendViaBinding("n",
				Utilities.asList((Descr) new DataTypeInstanceDescr(
						selectedTabIndex)));
	}

	/**
	 * Returns false for any slot other than its own, so the message is left for other handlers.
	 */
	protected boolean handleNEXT_CONTAINER_COMPONENT_I(String destSlot,
			List<Descr> message) {
		if ("k".equals(destSlot)) {
			((TabWidget) myRepresentative).next();
			sendVisibleChildIndex();
			return true;
		} else {
			return false;
		}
	}

	protected boolean handlePREVIOUS_CONTAINER_COMPONENT_I(String destSlot,
			List<Descr> message) {
		if ("j".equals(destSlot)) {
			((TabWidget) myRepresentative).previous();
			sendVisibleChildIndex();
			return true;
		} else {
			return false;
		}
	}

	protected boolean handleVISIBLE_CHILD_CONTAINER_COMPONENT_IO(
			String destSlot, List<Descr> message) {
		if ("n".equals(destSlot)) {
			((TabWidget) myRepresentative).show(Utilities
					.getSingleIntegerValue(message).intValue());
			sendVisibleChildIndex();
			return true;
		} else {
			return false;
		}
	}

	protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("7".equals(destSlot)) {
			// Parent initialisation runs first; then the info's visibleChild index is shown and
			// sent.
			super.handleINIT_COMPONENT_I(destSlot, message);
			((TabWidget) myRepresentative)
					.show(((ContainerInfo) myInfo).visibleChild);
			sendVisibleChildIndex();
			return true;
		} else {
			return false;
		}
	}
}
