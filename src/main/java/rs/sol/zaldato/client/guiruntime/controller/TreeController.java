/*
 * Controls a tree widget whose root items are TreeItemControllers, one per element from the
 * elements provider. Root items sit in rootElements in the same order as the widget's subnodes,
 * and each add or remove method here updates both. Notifications on the elements slot are applied
 * incrementally when the slot version check allows it and otherwise trigger a re-read of the whole
 * list; non-slot notifications add or remove items by descriptor. Selection goes out on pin 1x,
 * and for single selection in a tree with sub-elements the parent goes out on pin 1t.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info2.ElementComponentInfo;
import rs.sol.zaldato.client.common.notifications.AddNotification;
import rs.sol.zaldato.client.common.notifications.ClearNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.notifications.ReadSlotNotification;
import rs.sol.zaldato.client.common.notifications.RemoveNotification;
import rs.sol.zaldato.client.common.notifications.SetNotification;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;
import rs.sol.zaldato.client.guiruntime.view.NodeWidget;
import rs.sol.zaldato.client.guiruntime.view.SubnodesWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

@SuppressWarnings("rawtypes")
public class TreeController extends SubnodesController {

    // procedural

    public TreeItemController createChildItem(TreeController myTree, ElementInfo elementInfo, Descr contextDescr, boolean haveSubElements, boolean connect, TreeItemController parent) {
        // Every item creation in this class goes through this method, so overriding it changes the
        // item type used for all roots.
        return new TreeItemController(myTree, elementInfo, contextDescr, haveSubElements, connect, parent);
    }

    public void nodeExpanded(NodeWidget node) {
        // Expansion runs inside a sending transaction that is closed on success; any throwable
        // rolls it back and is logged rather than propagated.
        Controller.openSendingTransaction();
        try {
            TreeItemController treeItemController = (TreeItemController) node.getController();
            treeItemController.expand();
            Controller.closeSendingTransaction();
        } catch (Throwable t) {
            Controller.rollbackSendingTransaction();
            ZaldaToApplication.logStackTrace(this, "nodeExpanded()", t);
        }
    }

    // structural

    protected boolean hasSubElements;
    /**
     * Top-level items in display order; their indexes match the widget's subnode indexes, which
     * the index-based add and remove notifications rely on.
     */
    public List<TreeItemController> rootElements = new ArrayList<>();

    /**
     * hasSubElements is assigned before constructor(info), so it is already set if that call uses
     * it.
     */
    public TreeController(ElementComponentInfo info, boolean elementsHaveSubElements) {
        hasSubElements = elementsHaveSubElements;
        constructor(info);
    }

    protected Widget createRepresentative() {
        Widget representative = widgetFactory.makeTreeWidget(myInfo);
        representative.setController(this);
        return representative;
    }

    public void destroy() {
        // This guard makes repeated destroy calls a no-op.
        if (destroyed) {
            return;
        }
        super.destroy();

        // Items are destroyed after the superclass teardown, and then the root list and the
        // selection are emptied.
        for (TreeItemController treeItemController : rootElements) {
            treeItemController.destroy();
        }
        rootElements.clear();

        selectedElements.clear();
    }

    public void selectAllControllers() {
        // Selects each root's element and then all of its descendants.
        for (TreeItemController treeItemController : rootElements) {
            selectController(treeItemController.element);
            treeItemController.selectAllSubItems();
        }
    }

    protected void setSelection(List<Descr> descriptors) {
        // The existing selection is cleared first, so a null list leaves nothing selected;
        // otherwise each root item is handed the full descriptor list.
        unselectAllControllers();
        if (descriptors == null) {
            return;
        }
        for (TreeItemController item : rootElements) {
            item.setSelection(descriptors);
        }
    }

    protected void selectionChangedSpecific(List<Descr> selection) {
        sendViaBinding("1x", selection);
        sendParantViaBinding();
    }

    protected void sendParantViaBinding() {
        if (hasSubElements) {
            // A parent is reported only for single selection, meaning a lower bound of at most 1
            // and an upper bound of exactly 1. A selected root has no parent controller, so null
            // is sent. Selecting a second-level item sends its root item's primary descriptor on
            // 1t.
            if ((selectionLowerMultiplicity <= 1) && (selectionUpperMultiplicity == 1)) {
                Descr parent = null;
                if (!selectedElements.isEmpty()) {
                    TreeItemController childController = getTreeItemController(selectedElements.get(0));
                    if (childController != null) {
                        TreeItemController parentController = childController.parent;
                        if (parentController != null) {
                            parent = parentController.element.getPrimaryDescriptor();
                        }
                    }
                }
                sendViaBinding("1t", parent != null ? Utilities.asList(parent) : null);
            }
        }
    }

    public void setValue(List<Descr> value) {
        // The selection is set first, and then selectionChanged() is invoked for it.
        setSelection(value);
        selectionChanged();
    }

    public void updateForElements(Notification notification) {
        if (notification.isForSlot()) {
            if (notification instanceof ReadSlotNotification) {
                ReadSlotNotification rsn = (ReadSlotNotification) notification;
                // An empty read, or one that is not info for this component's context, re-reads
                // the elements from the provider's last pin value; a matching info read replaces
                // the provider's elements directly and completes through provideElementsCallback.
                if (rsn.isEmpty()) {
                    readElements(elementsProvider.getLastValueOnPin());
                } else if (rsn.asInfo && rsn.contextDescr.equals(getContextDescriptor())) {
                    List<ElementInfo> slotValues = rsn.valuesAsInfo;
                    elementsProvider.setElements(slotValues);
                    provideElementsCallback(true);
                } else {
                    readElements(elementsProvider.getLastValueOnPin());
                }
            } else {
                // Check slot version
                long versionDiff = Notifier.checkSlotVersion((SlotDescr) notification.descr, notification.getNotificationSequenceId());
                // A negative difference drops the notification, a difference of 0 or 1 is applied
                // incrementally, and any larger difference re-reads the whole list; for example, a
                // difference of 3 calls readElements.
                if (versionDiff < 0) {
                    return;
                } else if ((versionDiff == 0) || (versionDiff == 1)) {
                    if (notification instanceof AddNotification) {
                        int index = ((AddNotification) notification).index;
                        // Valid insert positions run from 0 to size inclusive, and inserting at
                        // size appends; for example, with 4 roots index 4 appends and index 5
                        // forces a full re-read.
                        if ((index < 0) || (index > rootElements.size()))
                            readElements(elementsProvider.getLastValueOnPin());
                        else {
                            TreeItemController childController = createChildItem(this, ((AddNotification) notification).info, ((ComponentInfo) myInfo).contextDescr, hasSubElements, true,
                                    null);
                            addElementByIndex(index, childController);
                            if (hasSubElements) {
                                // The subtree is built only after the item is in the list and the
                                // widget, and only when this tree has sub-elements.
                                childController.buildSubtree(true);
                            }
                        }
                    } else if (notification instanceof ClearNotification) {
                        removeAllElements();
                    } else if (notification instanceof RemoveNotification) {
                        int index = ((RemoveNotification) notification).index;
                        // Removal requires 0 <= index < size, and the item at that index must hold
                        // the removed descriptor; on a mismatch the list is re-read instead of
                        // removing the row. A null removed descriptor ends processing with no
                        // change.
                        if ((index < 0) || (index >= rootElements.size()))
                            readElements(elementsProvider.getLastValueOnPin());
                        else {
                            Descr descrToRemove = ((RemoveNotification) notification).removedDescr;
                            if (descrToRemove == null)
                                return;
                            TreeItemController controller = rootElements.get(index);
                            ElementController elementController = controller.element;
                            if (descrToRemove.equals(elementController.getPrimaryDescriptor()))
                                removeElementByIndex(index);
                            else
                                readElements(elementsProvider.getLastValueOnPin());
                        }
                    } else if (notification instanceof SetNotification) {
                        // A set notification replaces every root with new items built from its
                        // infos, in the order given.
                        removeAllElements();
                        for (ElementInfo childElementInfo : ((SetNotification) notification).infos) {
                            TreeItemController childController = createChildItem(this, childElementInfo, ((ComponentInfo) myInfo).contextDescr, hasSubElements,
                                    true, null);
                            addElement(childController);
                            if (hasSubElements) {
                                childController.buildSubtree(true);
                            }
                        }
                    }
                } else {
                    readElements(elementsProvider.getLastValueOnPin());
                }
            }
        } else // Not for slot
            if (notification instanceof AddNotification) {
                TreeItemController childController = createChildItem(this, ((AddNotification) notification).info, ((ComponentInfo) myInfo).contextDescr,
                        hasSubElements, true, null);
                addElement(childController);
                if (hasSubElements) {
                    childController.buildSubtree(true);
                }
            } else if (notification instanceof RemoveNotification) {
                Descr descrToRemove = ((RemoveNotification) notification).removedDescr;
                if (descrToRemove == null)
                    return;
                TreeItemController toRemove = null;
                for (TreeItemController controller : rootElements) {
                    ElementController elementController = controller.element;
                    if (descrToRemove.equals(elementController.getPrimaryDescriptor())) {
                        toRemove = controller;
                        break;
                    }
                }
                if (toRemove != null)
                    removeElement(toRemove);
            }
    }

    /**
     * Empty, so notifications dispatched to this method change nothing.
     */
    public void updateForSlot(Notification notification) {
    }

    /**
     * Rebuilds all roots from the provider's current element list; connectElements is passed to
     * each item and to its subtree build.
     */
    public void rebuild(boolean connectElements) {
        removeAllElements();
        for (ElementInfo childElementInfo : elementsProvider.elements) {
            TreeItemController childController = createChildItem(this, childElementInfo, ((ComponentInfo) myInfo).contextDescr, hasSubElements, connectElements,
                    null);
            addElement(childController);
            if (hasSubElements) {
                childController.buildSubtree(connectElements);
            }
        }
    }

    /**
     * Each root element connects to root, and its descendants connect too only when the tree has
     * sub-elements.
     */
    public void connectChildrenViaBinding(ComponentController root) {
        for (TreeItemController treeItemController : rootElements) {
            treeItemController.element.connectViaBinding(root);
            if (hasSubElements) {
                treeItemController.connectSubItemsViaBinding(root);
            }
        }
    }

    protected void removeAllElements() {
        // Selection is cleared before items are destroyed, and selectionChanged() runs last, so
        // the change is reported once the tree is empty.
        unselectAllControllers();
        for (TreeItemController rootElement : rootElements) {
            rootElement.destroy();
        }
        rootElements.clear();
        ((SubnodesWidget) myRepresentative).removeSubnodes();
        selectionChanged();
    }

    protected void removeElement(TreeItemController controller) {
        // Follows the same order as full removal: unselect, remove from the list and the widget,
        // destroy, then report the selection change.
        unselectController(controller.element);
        rootElements.remove(controller);
        ((SubnodesWidget) myRepresentative).removeSubnode((NodeWidget) controller.getRepresentative());
        controller.destroy();
        selectionChanged();
    }

    protected void removeElementByIndex(int index) {
        // An out-of-range index only logs an error and removes nothing.
        if ((index >= 0) && (index < rootElements.size())) {
            TreeItemController treeItemController = rootElements.get(index);
            unselectController(treeItemController.element);
            rootElements.remove(index);
            ((SubnodesWidget) myRepresentative).removeSubnode(index);
            treeItemController.destroy();
            selectionChanged();
            ZaldaToApplication.log(Severity.DEBUG, "Removing by index... Controller: " + getClass().getName());
        } else
            ZaldaToApplication.log(Severity.ERROR, "TreeController: index out of bounds!");
    }

    /**
     * Appends to both the list and the widget so their indexes stay aligned.
     */
    protected void addElement(TreeItemController controller) {
        rootElements.add(controller);
        ((SubnodesWidget) myRepresentative).addSubnode((NodeWidget) controller.getRepresentative());
    }

    protected void addElementByIndex(int index, TreeItemController controller) {
        // List.add(index, element) accepts 0 to size, which matches the range check in
        // updateForElements; a larger index would throw.
        rootElements.add(index, controller);
        ((SubnodesWidget) myRepresentative).addSubnode(index, (NodeWidget) controller.getRepresentative());
        ZaldaToApplication.log(Severity.DEBUG, "Adding by index... Controller: " + getClass().getName());
    }

    /**
     * Asks each root in order for the item holding ec and returns the first non-null answer;
     * returns null when ec is null or no root finds it.
     */
    protected TreeItemController getTreeItemController(ElementController ec) {
        if (ec == null) {
            return null;
        }
        for (TreeItemController treeItemController : rootElements) {
            TreeItemController toBeReturned = treeItemController.getTreeItemController(ec);
            if (toBeReturned != null) {
                return toBeReturned;
            }
        }
        return null;
    }

    public boolean getHasSubElements() {
        return hasSubElements;
    }

    public boolean isSlotEditor() {
        return false;
    }

    @Override
    public String getFavoritePin() {
        return "26";
    }

}
