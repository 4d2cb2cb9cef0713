/*
 * Fan-out for one table column: it holds that column's controller for every row, keyed by the
 * row's element controller. Each message it accepts is stored per slot, newest first, and sent to
 * every registered row. forwardReceived replays the stored messages to a newly added row. Slot "3"
 * is held back whenever the owning table is disabled.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class TableRouterController extends ComponentController {
	public Map<ElementController, ComponentController> myControllers;
	public Map<String, List<Descr>> receivedViaBinding;
	public TableController myTable;

	public TableRouterController(TableController myTable) {
		this.myTable = myTable;
		myControllers = new HashMap<ElementController, ComponentController>();
		receivedViaBinding = new HashMap<String, List<Descr>>();
	}

	/**
	 * The router has no widget; it only routes.
	 */
	@Override
	protected Widget createRepresentative() {
		return null;
	}

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
		receivedViaBinding.put(destSlot, message);

		for (Iterator<ComponentController> it = myControllers.values()
				.iterator(); it.hasNext();) {
			ComponentController myController = it.next();
			route(myController, destSlot, message);
		}

		return true;
	}

	public void removeRoute(ElementController elementController) {
		myControllers.remove(elementController);
	}

	public void addRoute(ElementController elementController,
			ComponentController controller) {
		myControllers.put(elementController, controller);
	}

	/**
	 * Must follow addRoute for the same element; TableController does this in createRow before
	 * sendElementViaInternalBinding.
	 */
	public void forwardReceived(ElementController elementController) {
		ComponentController receiver = myControllers.get(elementController);

		for (Iterator<String> it = receivedViaBinding.keySet().iterator(); it
				.hasNext();) {
			String destSlot = it.next();
			List<Descr> message = receivedViaBinding.get(destSlot);

			route(receiver, destSlot, message);
		}
	}

	private void route(ComponentController myController,
			String destSlot, List<Descr> message) {
		if (!myTable.enabled && "3".equals(destSlot)) {
			return;
		}

		myController.acceptViaBinding(destSlot, message);
	}
}
