/*
 * Manages a tree of child controllers that mirrors a container info and its container widget.
 * Children are created from their infos and attached to this controller and its widget, recursing
 * for nested container infos. Removal detaches them and destroys them depth first. Incoming
 * messages go through acceptViaBinding, which tries the inherited handlers first and then a fixed
 * chain of container handlers. Submit, refresh and reset are pushed down the tree, while the
 * navigation hooks return false here and are left to subclasses. Enabling and initialization also
 * recurse into every child.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.ContainerInfo;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.view.ContainerWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public abstract class ContainerController extends ComponentController implements HasChildren {
    /**
     * Holds the child controllers in insertion order. Removal, enabling, initialization and the
     * submit, refresh and reset broadcasts all walk this list.
     */
    public List<ComponentController> children = new ArrayList<ComponentController>();

    /**
     * Logs an error and returns null, instead of throwing, when the info or its primary descriptor
     * is missing, so callers must check the result. Otherwise the info itself builds its default
     * controller.
     */
    public ComponentController createChildController(ComponentInfo info) {
        if (info == null) {
            ZaldaToApplication.log(Severity.ERROR, "Child info is null! Cannot create child controller. " +
                    "Controller: " + getClass().getName() + ".");
            return null;
        }
        if (info.primaryDescr == null) {
            ZaldaToApplication.log(Severity.ERROR, "Child primary descriptor is null! Cannot create child controller. " +
                    "Controller: " + getClass().getName() +
                    ". Info: " + info.getClass().getName() + ".");
            return null;
        }
        return (ComponentController) info.createDefaultController();
    }

    public void showChild(ComponentController child) {
        // Does nothing by default; containers that switch between children override it.
    }

    /**
     * Links the new child in three places: this list, the child's parent field and, when the child
     * has a widget, this container's widget. A null from createChildController makes this return
     * null with nothing attached. The child info is not added to this container's info here.
     */
    @Override
    public ComponentController addChild(ComponentInfo childInfo) {
        ComponentController childController = createChildController(childInfo);
        if (childController == null) {
            return null;
        }
        children.add(childController);
        childController.parent = this;
        Widget childRepresentative = childController.getRepresentative();
        if (childRepresentative != null) {
            ((ContainerWidget) myRepresentative).add(childRepresentative);
        }
        return childController;
    }

    @Override
    public ContainerController addChildStructure(ContainerInfo childInfo) {
        // The cast expects the info to build a container controller. Grandchildren are then added
        // through it, recursing for nested container infos, so the whole subtree is built depth
        // first. A child that fails gives null, and its subtree is skipped.
        ContainerController childController = (ContainerController) addChildSafely(childInfo);
        if (childController != null) {
            for (ComponentInfo grandChildInfo : childInfo.children) {
                if (grandChildInfo instanceof ContainerInfo) {
                    childController.addChildStructure((ContainerInfo) grandChildInfo);
                } else {
                    childController.addChildSafely(grandChildInfo);
                }
            }
            return childController;
        }
        return childController;
    }

    @Override
    public void setChildren(List<ComponentInfo> childInfoList) {
        // A null list is logged and leaves the current children untouched. Otherwise every
        // existing child is removed before the new ones are added.
        if (childInfoList == null) {
            ZaldaToApplication.log(Severity.ERROR, "Child list is null!.");
            return;
        }

        removeChildren();

        for(ComponentInfo info : childInfoList){
            // Goes through addChildSafely, so a child that throws is logged and skipped while the
            // rest are still added.
            addChildSafely(info);
        }
    }

    @Override
    public void setChildrenStructure(List<ComponentInfo> childInfoList) {
        if (childInfoList == null) {
            ZaldaToApplication.log(Severity.ERROR, "Child list is null!.");
            return;
        }

        removeChildren();

        // Unlike setChildren, container infos here get their whole subtree built.
        for (ComponentInfo info : childInfoList) {
            if (info instanceof ContainerInfo) {
                addChildStructure((ContainerInfo) info);
            } else {
                addChildSafely(info);
            }
        }
    }

    @Override
    public void removeChild(Descr descr) {
        ComponentController childToRemove = null;
        // Only the first child whose primary descriptor equals descr is removed; if none matches,
        // nothing changes.
        for (ComponentController child : children) {
            if (child.getPrimaryDescriptor().equals(descr)) {
                childToRemove = child;
                break;
            }
        }
        if (childToRemove != null) {
            // Grandchildren are torn down before the child itself is destroyed.
            if (childToRemove instanceof HasChildren) {
                ((HasChildren)childToRemove).removeChildren();
            }
            // destroy() clears the representative and info, so read them first
            Widget childToRemoveRepresentative = childToRemove.getRepresentative();
            Info childToRemoveInfo = childToRemove.myInfo;
            childToRemove.destroy();
            children.remove(childToRemove);
            if (childToRemoveRepresentative != null) {
                ((ContainerWidget) myRepresentative).remove(childToRemoveRepresentative);

            }
            ((ContainerInfo)myInfo).children.remove(childToRemoveInfo);
        }
    }

    @Override
    public void removeChildren() {
        // Recurses depth first, destroying each descendant before its parent. Only then are the
        // list, the widget and the info's child list cleared, so all three stay in step.
        for (ComponentController child : children) {
            if(child instanceof HasChildren) {
                ((HasChildren)child).removeChildren();
            }
            child.destroy();
        }

        children.clear();
        ((ContainerWidget) myRepresentative).removeAllChildren();
        ((ContainerInfo)myInfo).children.clear();
    }

    @Override
    public ComponentController findComponentController(Descr primaryDescriptor) {
        // Looks up the root controller's map rather than this container's children, so any
        // registered controller can be found, not just direct descendants.
        ComponentController controller = ZaldaToApplication.rootController.componentControllersMap.get(primaryDescriptor);
        return controller;
    }

    @Override
    public void connectChildrenViaBinding(ComponentController root) {
        // Each child resolves its own binding destinations through root.
        for (ComponentController child : children) {
            child.connectViaBinding(root);
        }
    }

    @Override
    public void initialize() {
        // The container handles its own init slot before its children, so a parent is initialized
        // ahead of every descendant.
        handleINIT_COMPONENT_I("7", null);
        for (ComponentController child : children) {
            child.initialize();
        }
    }

    public ComponentController addChildSafely(ComponentInfo childInfo) {
        ComponentController childController;
        // Any Throwable from addChild, errors included, is caught and logged with whatever child
        // details are available, and the method returns null.
        try {
            childController = addChild(childInfo);
        } catch (Throwable t) {
            String throwable = t.toString();
            String childInfoClassName = "";
            String childComponentName = "";
            String childComponentStyleName = "";
            // These defaults stay empty strings and zero when the info or its component descriptor
            // is missing, so the log message can still be built.
            long childComponentId = 0;
            String childComponentClassFQName = "";
            if (childInfo != null) {
                childInfoClassName = childInfo.getClass().getName();
                childComponentName = childInfo.name;
                childComponentStyleName = childInfo.styleName;
                ClassInstanceDescr childComponentDescr = (ClassInstanceDescr) childInfo.componentDescr;
                if (childComponentDescr != null) {
                    childComponentId = childComponentDescr.id;
                    childComponentClassFQName = (childComponentDescr.classifier != null ? "" + childComponentDescr.classifier.fqName : "");
                }
            }
            ZaldaToApplication.log(Severity.ERROR, "Could not add child widget!\n" +
                    "Throwable: " + throwable + ".\n" +
                    "Child info class name: " + childInfoClassName + ",\n" +
                    "Child component name: " + childComponentName + ",\n" +
                    "Child component style name: " + childComponentStyleName + ",\n" +
                    "Child component id: " + childComponentId + ",\n" +
                    "Child component class FQ name: " + childComponentClassFQName + ".",
                    t);
            return null;
        }
        return childController;
    }

    @Override
    public boolean acceptViaBinding(String destSlot, List<Descr> message) {
        // Inherited handlers get first refusal. The container handlers are then tried in a fixed
        // order, and the first to return true ends the search. Returns false when no handler
        // claims the slot.
        if (super.acceptViaBinding(destSlot, message)) {
            return true;
        }

        if (handleSUBMIT_CONTAINER_COMPONENT_I(destSlot, message)) {
            return true;
        }

        if (handleREFRESH_CONTAINER_COMPONENT_I(destSlot, message)) {
            return true;
        }

        if (handleRESET_CONTAINER_COMPONENT_I(destSlot, message)) {
            return true;
        }

        if (handleINPUT_CONTAINER_COMPONENT_R(destSlot, message)) {
            return true;
        }

        if (handleOUTPUT_CONTAINER_COMPONENT_R(destSlot, message)) {
            return true;
        }

        if (handleNEXT_CONTAINER_COMPONENT_I(destSlot, message)) {
            return true;
        }

        if (handlePREVIOUS_CONTAINER_COMPONENT_I(destSlot, message)) {
            return true;
        }

        if (handleFORWARD_CONTAINER_COMPONENT_I(destSlot, message)) {
            return true;
        }

        if (handleBACK_CONTAINER_COMPONENT_I(destSlot, message)) {
            return true;
        }

        if (handleVISIBLE_CHILD_CONTAINER_COMPONENT_IO(destSlot, message)) {
            return true;
        }

        return false;
    }

    @Override
    public void setEnable(boolean enable) {
        // Covers the whole subtree, because each child container applies this same override to its
        // own children.
        enabled = enable;
        for (ComponentController c : children) {
            c.setEnable(enable);
        }
    }

    protected boolean handleSUBMIT_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        // Child containers get the same slot, so the submit spreads down the tree, while other
        // children receive it on slot "20".
        if ("o".equals(destSlot)) {
            for (ComponentController c : children) {
                if(c instanceof ContainerController) {
                    c.acceptViaBinding("o", message);
                } else {
                    c.acceptViaBinding("20", message);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean handleREFRESH_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        // Spreads the same way as submit: containers get "p" again and other children get "1z".
        if ("p".equals(destSlot)) {
            for (ComponentController c : children) {
                if (c instanceof ContainerController) {
                    c.acceptViaBinding("p", message);
                } else {
                    c.acceptViaBinding("1z", message);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean handleRESET_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        // Containers get "q" again and other children get "22".
        if ("q".equals(destSlot)) {
            for (ComponentController c : children) {
                if (c instanceof ContainerController) {
                    c.acceptViaBinding("q", message);
                } else {
                    c.acceptViaBinding("22", message);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean handleINPUT_CONTAINER_COMPONENT_R(String destSlot, List<Descr> message) {
        // Relays the message unchanged out through this container's own bindings on the same slot
        // name.
        if ("h".equals(destSlot)) {
            sendViaBinding("h", message);
            return true;
        } else {
            return false;
        }
    }

    protected boolean handleOUTPUT_CONTAINER_COMPONENT_R(String destSlot, List<Descr> message) {
        if ("i".equals(destSlot)) {
            sendViaBinding("i", message);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The navigation and visible child hooks claim nothing here; a subclass such as DeckController
     * overrides them to handle its slots.
     */
    protected boolean handleNEXT_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handlePREVIOUS_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleFORWARD_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleBACK_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleVISIBLE_CHILD_CONTAINER_COMPONENT_IO(String destSlot, List<Descr> message) {
        return false;
    }

}
