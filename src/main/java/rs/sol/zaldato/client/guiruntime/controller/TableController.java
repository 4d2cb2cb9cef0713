/*
 * Grid controller that shows one row per element, and for each row one component controller per
 * configured column. Elements arrive through updateForElements notifications or rebuild. Each new
 * row gets its controllers from createRow, is registered with one TableRouterController per
 * column, and is then fed by sendElementViaInternalBinding. Messages for a column's descriptor go
 * to its router, which replays them to that column's controller in every row; messages the
 * superclass does not accept go to handleREROUTED and reach each row's transformer.
 * elementControllers and the GridWidget rows share indices, and selectedElements mirrors the
 * grid's selected rows.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.info.CommandComponentInfo;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info2.ElementComponentInfo;
import rs.sol.zaldato.client.common.info2.TableWidgetInfo;
import rs.sol.zaldato.client.common.notifications.AddNotification;
import rs.sol.zaldato.client.common.notifications.ClearNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.notifications.ReadSlotNotification;
import rs.sol.zaldato.client.common.notifications.RemoveNotification;
import rs.sol.zaldato.client.common.notifications.SetNotification;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;
import rs.sol.zaldato.client.guiruntime.view.ElementWidget;
import rs.sol.zaldato.client.guiruntime.view.GridWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class TableController extends SubnodesController {
	/**
	 * Column controllers of one row, in columnComponents order, keyed by that row's element
	 * controller.
	 */
	public Map<ElementController, List<ComponentController>> rowsOfComponentControllers;
	/**
	 * Per-row invisible command controller; entries exist only when the widget info has a
	 * transformer.
	 */
	public Map<ElementController, ComponentController> transformerControllers;
	/**
	 * One router per column, keyed by the column's primary descriptor; built once here and shared
	 * by all rows.
	 */
	public Map<Descr, TableRouterController> columnsOfComponentControllers;

	/**
	 * Row order: index i here is grid row i and the index used in slot add and remove
	 * notifications.
	 */
	public List<ElementController> elementControllers = new ArrayList<ElementController>();

	public TableController(ElementComponentInfo info) {
		columnsOfComponentControllers = new HashMap<Descr, TableRouterController>();
		rowsOfComponentControllers = new HashMap<ElementController, List<ComponentController>>();
		transformerControllers = new HashMap<ElementController, ComponentController>();

		constructor(info);

		TableWidgetInfo tableWidgetInfo = (TableWidgetInfo) ((ElementComponentInfo) myInfo).widget;

		// The table itself is put in the root map under the transformer's descriptor, so that
		// descriptor resolves to this table, whose acceptViaBinding hands unmatched slots on to
		// every row's transformer.
		if (tableWidgetInfo != null && tableWidgetInfo.transformer != null) {
			ZaldaToApplication.rootController.componentControllersMap.put(
					tableWidgetInfo.transformer.primaryDescr, this);
		}

		// Each column descriptor maps to its router, both locally and in the root map, so bindings
		// for a column reach the router instead of a single row's controller.
		for (ComponentInfo columnComponentInfo : tableWidgetInfo.columnComponents) {
			TableRouterController router = new TableRouterController(this);

			columnsOfComponentControllers.put(columnComponentInfo.primaryDescr,
					router);

			ZaldaToApplication.rootController.componentControllersMap.put(
					columnComponentInfo.primaryDescr, router);
		}
	}

	@Override
	protected Widget createRepresentative() {
		Widget representative = widgetFactory.makeGridWidget(myInfo);

		representative.setController(this);
		return representative;
	}

	/**
	 * The selection is cleared first, so null or empty input leaves nothing selected. A row is
	 * selected when any non-null descriptor equals its primary descriptor; the break, plus the
	 * guard in selectController, selects a row only once even when descriptors repeat.
	 */
	@Override
	protected void setSelection(List<Descr> descriptors) {
		unselectAllControllers();

		if (descriptors == null) {
			return;
		}

		for (ElementController elementController : elementControllers) {
			for (Descr descr : descriptors) {
				if (descr != null
						&& descr.equals(elementController.getPrimaryDescriptor())) {
					selectController(elementController);
					break;
				}
			}
		}
	}

	/**
	 * The new selection is sent on pin "1x".
	 */
	@Override
	protected void selectionChangedSpecific(List<Descr> selection) {
		sendViaBinding("1x", selection);
	}

	@Override
	public void setValue(List<Descr> value) {
		setSelection(value);
		selectionChanged();
	}

	/**
	 * Slot notifications are version-checked and applied one change at a time, falling back to a
	 * full re-read from elementsProvider whenever an index or descriptor does not match. Other
	 * notifications append on add or remove by descriptor search.
	 */
	@Override
	public void updateForElements(Notification notification) {
		if (notification.isForSlot()) {
			// An empty read, or one that is not info for this context, re-reads the last pin
			// value. Otherwise the infos are installed and the callback runs.
			if (notification instanceof ReadSlotNotification) {
				ReadSlotNotification rsn = (ReadSlotNotification) notification;
				if (rsn.isEmpty()) {
					readElements(elementsProvider.getLastValueOnPin());
				} else {
					if (rsn.asInfo
							&& rsn.contextDescr.equals(getContextDescriptor())) {
						List<ElementInfo> slotValues = rsn.valuesAsInfo;
						elementsProvider.setElements(slotValues);

						provideElementsCallback(true);
					} else {
						readElements(elementsProvider.getLastValueOnPin());
					}
				}

				return;
			}
			
			long versionDiff = Notifier.checkSlotVersion(
					(SlotDescr) notification.descr,
					notification.getNotificationSequenceId());

			// A negative difference means the notification is older than the known version and is
			// dropped.
			if (versionDiff < 0) {
				return;
			}

			// Only 0 or 1 is applied in place; any other difference, such as 2, triggers a full
			// re-read instead.
			if (versionDiff != 0 && versionDiff != 1) {
				readElements(elementsProvider.getLastValueOnPin());
			} else {
				if (notification instanceof AddNotification) {
					int index = ((AddNotification) notification).index;

					// Index may equal the size to append: with 3 rows, index 3 adds at the end,
					// while 4 forces a re-read.
					if (index < 0 || index > elementControllers.size()) {
						readElements(elementsProvider.getLastValueOnPin());
						return;
					}

					ElementController elementController = new ElementController(
							((AddNotification) notification).info,
							((ComponentInfo) myInfo).contextDescr, true, true,
							this);

					addElementByIndex(index, elementController);
				} else if (notification instanceof ClearNotification) {
					removeAllElements();
				} else if (notification instanceof RemoveNotification) {
					int index = ((RemoveNotification) notification).index;

					// Removal needs index < size, and the row there must carry removedDescr;
					// otherwise the whole list is re-read.
					if (index < 0 || index >= elementControllers.size()) {
						readElements(elementsProvider.getLastValueOnPin());
						return;
					}

					Descr descrToRemove = ((RemoveNotification) notification).removedDescr;

					// A null removedDescr is ignored.
					if (descrToRemove == null) {
						return;
					}

					ElementController controller = elementControllers.get(index);

					if (descrToRemove.equals(controller
							.getPrimaryDescriptor())) {
						removeElementByIndex(index);
					} else {
						readElements(elementsProvider.getLastValueOnPin());
					}

				} else if (notification instanceof SetNotification) {
					// A set replaces every row with the notification's infos, appended in order.
					removeAllElements();

					for (ElementInfo childElementInfo : ((SetNotification) notification).infos) {
						ElementController elementController = new ElementController(
								childElementInfo,
								((ComponentInfo) myInfo).contextDescr, true,
								true, this);
						addElement(elementController);
					}
					
					return;
				}
			}
		} else {
			// Outside slots, an add always appends, and a remove deletes the first row whose
			// descriptor matches; with no match nothing changes.
			if (notification instanceof AddNotification) {
				ElementController elementController = new ElementController(
						((AddNotification) notification).info,
						((ComponentInfo) myInfo).contextDescr, true, true, this);
				addElement(elementController);
			} else if (notification instanceof RemoveNotification) {
				Descr descrToRemove = ((RemoveNotification) notification).removedDescr;

				if (descrToRemove == null) {
					return;
				}

				ElementController toRemove = null;
				for (ElementController controller : elementControllers) {
					if (descrToRemove
							.equals(controller.getPrimaryDescriptor())) {
						toRemove = controller;
						break;
					}
				}

				if (toRemove != null) {
					removeElement(toRemove);
				}

				return;
			}
		}
	}

	/**
	 * Slot-level updates do nothing here; rows change only through updateForElements and rebuild.
	 */
	@Override
	public void updateForSlot(Notification notification) {
	}

	/**
	 * selectController skips rows already selected.
	 */
	@Override
	public void selectAllControllers() {
		for (ElementController elementController : elementControllers) {
			selectController(elementController);
		}
	}

	/**
	 * Every row is recreated from elementsProvider.elements, and connectElements is passed to each
	 * new ElementController.
	 */
	@Override
	public void rebuild(boolean connectElements) {
		removeAllElements();
		
		for (ElementInfo childElementInfo : elementsProvider.elements) {
			ElementController elementController = new ElementController(
					childElementInfo, ((ComponentInfo) myInfo).contextDescr,
					true, connectElements, this);

			addElement(elementController);
		}
	}

	/**
	 * The selection is cleared before the rows are destroyed, and selectionChanged runs last
	 * because selected rows may have gone.
	 */
	protected void removeAllElements() {
		unselectAllControllers();
		destroyAllElements();

		((GridWidget) myRepresentative).clearRows();
		
		selectionChanged();
	}

	/**
	 * Order matters: createRow must fill rowsOfComponentControllers before
	 * sendElementViaInternalBinding reads this row's entry from it.
	 */
	protected void addElement(ElementController controller) {
		elementControllers.add(controller);

		List<Widget> componentWidgets = createRow(controller);
		((GridWidget) myRepresentative).addRow(componentWidgets);

		sendElementViaInternalBinding(controller);
	}

	/**
	 * Inserts into elementControllers and the grid at the same index, keeping the two aligned.
	 */
	protected void addElementByIndex(int index, ElementController controller) {
		elementControllers.add(index, controller);

		List<Widget> componentWidgets = createRow(controller);
		((GridWidget) myRepresentative).addRowByIndex(index, componentWidgets);

		sendElementViaInternalBinding(controller);
	}

	/**
	 * The caller has already checked that the index is within bounds.
	 */
	private void removeElementByIndex(int index) {
		ElementController elementController = elementControllers.get(index);

		unselectController(elementController);
		destroyElement(elementController);

		((GridWidget) myRepresentative).removeRow(index);
		
		selectionChanged();
	}

	private void removeElement(ElementController toRemove) {
		// The index is read before destroyElement, which removes the controller from
		// elementControllers.
		int rowIndex = elementControllers.indexOf(toRemove);

		unselectController(toRemove);
		destroyElement(toRemove);

		((GridWidget) myRepresentative).removeRow(rowIndex);
		
		selectionChanged();
	}

	/**
	 * Row most recently built by createRow; findComponentController searches only this row.
	 */
	private ElementController currentController;

	/**
	 * Returns the element's own widget followed by one widget per column, in columnComponents
	 * order. Each column controller is given the table's context descriptor and is registered with
	 * that column's router for this row; a missing router is only logged.
	 */
	private List<Widget> createRow(ElementController controller) {
		currentController = controller;
		
		List<Widget> componentWidgets = new ArrayList<Widget>();

		componentWidgets.add(controller.getRepresentative());

		List<ComponentController> newComponentControllers = new ArrayList<ComponentController>();

		TableWidgetInfo tableWidgetInfo = (TableWidgetInfo) ((ElementComponentInfo) myInfo).widget;
		for (ComponentInfo componentInfo : tableWidgetInfo.columnComponents) {
			ComponentController componentController = (ComponentController) componentInfo
					.createDefaultController();

			((ComponentInfo) componentController.myInfo).contextDescr = ((ComponentInfo) myInfo).contextDescr;

			newComponentControllers.add(componentController);
			componentWidgets.add(componentController.getRepresentative());

			TableRouterController router = columnsOfComponentControllers
					.get(componentInfo.primaryDescr);

			if (router != null) {
				router.addRoute(controller, componentController);
			} else {
				ZaldaToApplication.log(Severity.ERROR,
						"Table router does not exist!");
			}
		}

		rowsOfComponentControllers.put(controller, newComponentControllers);

		// Each row gets its own invisible transformer, connected by binding to this table.
		if (tableWidgetInfo.transformer != null) {
			ComponentController transformerController = new InvisibleCommandController(
					(CommandComponentInfo) tableWidgetInfo.transformer,
					(SubnodesController) this);

			transformerControllers.put(controller, transformerController);

			transformerController.connectViaBinding(this);
		}

		return componentWidgets;
	}

	/**
	 * Returns null when no row has been built, when the descriptor is null, or when no column
	 * controller in the current row matches it.
	 */
	public ComponentController findComponentController(Descr primaryDescriptor) {
		if (currentController != null) {
			List<ComponentController> compControllers = rowsOfComponentControllers
					.get(currentController);
			for (ComponentController componentController : compControllers) {
				if (primaryDescriptor != null
						&& primaryDescriptor.equals(componentController
								.getPrimaryDescriptor())) {
					return componentController;
				}
			}
		}

		return null;
	}

	/**
	 * Connects each row's element controller; column controllers are not connected here.
	 */
	@Override
	public void connectChildrenViaBinding(ComponentController root) {
		for (Iterator<ElementController> it = rowsOfComponentControllers.keySet()
				.iterator(); it.hasNext();) {
			ElementController ec = it.next();
			ec.connectViaBinding(root);
		}
	}

	@Override
	public void destroy() {
		// Repeated calls return at once. The superclass is destroyed first, then every row, then
		// the router map is emptied.
		if (destroyed)
			return;

		super.destroy();

		destroyAllElements();

		columnsOfComponentControllers.clear();
	}

	private void destroyAllElements() {
		// Works on a copy because destroyElement removes entries from elementControllers; looping
		// over the list itself would throw ConcurrentModificationException.
		ElementController[] elementControllersCopy = elementControllers
				.toArray(new ElementController[elementControllers.size()]);

		for (int i = 0; i < elementControllersCopy.length; i++) {
			destroyElement(elementControllersCopy[i]);
		}

		rowsOfComponentControllers.clear();
		elementControllers.clear();
	}

	/**
	 * Tears down the transformer, every router's route, the column controllers, the map entries
	 * and then the element. Grid rows and selection are left to the caller.
	 */
	private void destroyElement(ElementController ec) {
		ComponentController transformer = transformerControllers.get(ec);
		if (transformer != null) {
			transformer.destroy();
			transformerControllers.remove(ec);
		}

		for (Iterator<TableRouterController> it = columnsOfComponentControllers
				.values().iterator(); it.hasNext();) {
			TableRouterController router = it.next();
			router.removeRoute(ec);
		}

		List<ComponentController> currentRowControllers = rowsOfComponentControllers
				.get(ec);
		for (ComponentController componentController : currentRowControllers) {
			componentController.destroy();
		}
		currentRowControllers.clear();

		rowsOfComponentControllers.remove(ec);
		elementControllers.remove(ec);

		ec.destroy();
	}

	/**
	 * Last message per slot received through handleREROUTED, except slot "14", replayed to each
	 * new row's transformer so that later rows see the same inputs.
	 */
	private Map<String, List<Descr>> transformerBindings = new HashMap<String, List<Descr>>();

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
		if (super.acceptViaBinding(destSlot, message)) {
			return true;
		}

		return handleREROUTED(destSlot, message);
	}

	/**
	 * Applies only to rows that exist now; rows added later are disabled by
	 * sendElementViaInternalBinding.
	 */
	@Override
	public void setEnable(boolean enable) {
		enabled = enable;

		for (Iterator<List<ComponentController>> it = rowsOfComponentControllers
				.values().iterator(); it.hasNext();) {
			List<ComponentController> rowControllers = it.next();

			for (ComponentController componentController : rowControllers) {
				componentController.setEnable(enable);
			}
		}
	}

	private boolean handleREROUTED(String destSlot, List<Descr> message) {
		// TODO: Define constants for the pins of tabularControllers. Do
		// this for all such controllers

		if (!"14".equals(destSlot)) {
			transformerBindings.put(destSlot, message);
		}

		for (Iterator<ComponentController> it = transformerControllers.values()
				.iterator(); it.hasNext();) {
			CommandController transformer = (CommandController) it.next();
			transformer.acceptViaBinding(destSlot, message);
		}

		return true;
	}

	/**
	 * Routers first replay their stored column messages to the new row. When the table is
	 * disabled, route withholds slot "3", so each row controller is then sent FALSE on "3"
	 * directly.
	 */
	private void sendElementViaInternalBinding(ElementController ec) {
		for (Iterator<TableRouterController> it = columnsOfComponentControllers
				.values().iterator(); it.hasNext();) {
			TableRouterController router = it.next();
			router.forwardReceived(ec);
		}

		if (!enabled) {
			for (ComponentController componentController : rowsOfComponentControllers
					.get(ec)) {
				componentController.acceptViaBinding("3", Utilities
						.asList((Descr) new DataTypeInstanceDescr(Boolean.FALSE)));
			}
		}

		List<Descr> elementToSend = Utilities.asList(ec
				.getPrimaryDescriptor());

		ComponentInfo transformerInfo = ((TableWidgetInfo) ((ElementComponentInfo) myInfo).widget).transformer;

		// Without a transformer, the element's descriptor goes to each column controller's
		// favourite pin.
		if (transformerInfo == null) {
			for (ComponentController componentController : rowsOfComponentControllers
					.get(ec)) {
				componentController.acceptViaBinding(
						componentController.getFavoritePin(), elementToSend);
			}

			return;
		} else {
			ComponentController transformerController = transformerControllers
					.get(ec);

			// TODO: Remove hardcode element slot
			transformerController
					.acceptViaBinding(
							"rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::TableCommand::element",
							elementToSend);

			// With a transformer, the element is sent first, then the stored bindings, and "14"
			// with null comes last, after all inputs are in place.
			for (Iterator<Map.Entry<String, List<Descr>>> it = transformerBindings
					.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, List<Descr>> entry = it.next();
				transformerController.acceptViaBinding(entry.getKey(),
						entry.getValue());
			}

			transformerController.acceptViaBinding("14", null);
		}
	}

	protected void selectController(ElementController controller) {
		// The guard keeps selectedElements free of duplicates and avoids selecting the same row
		// twice.
		if (selectedElements.contains(controller))
			return;

		selectedElements.add(controller);
		((GridWidget) myRepresentative).selectRow((ElementWidget) controller
				.getRepresentative());
	}

	protected void unselectController(ElementController controller) {
		// Deselecting a row that is not selected still calls deselectRow, and that is harmless.
		selectedElements.remove(controller);
		((GridWidget) myRepresentative).deselectRow((ElementWidget) controller
				.getRepresentative());
	}

	protected void unselectAllControllers() {
		for (ElementController controller : selectedElements) {
			((GridWidget) myRepresentative)
					.deselectRow((ElementWidget) controller
							.getRepresentative());
		}
		selectedElements.clear();
	}
}
