/*
 * Drives one checkbox node in a tree owned by an AssociationEndEditorController, keeping the
 * checked flag and the CheckableNodeWidget in step. A user toggle arrives through focusLost, which
 * reports focus and asks the owning tree to create or remove a link for this node's primary
 * descriptor, all inside one sending transaction. setChecks, removeCheck, setChecksEnable and
 * getCheckedControllersDescriptors each handle this node and then recurse depth-first into
 * subElements, so every sub-node must be a CheckableItemController or the casts fail.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.notifications.DeleteNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.guiruntime.controller.rpc.EditSlot;
import rs.sol.zaldato.client.guiruntime.view.CheckableNodeWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class CheckableItemController extends TreeItemController implements EditSlot {
	boolean isToggle = false;
	
	/**
	 * Set by focusLost, setChecks and removeCheck, and read by getCheckedControllersDescriptors;
	 * the delete handling in update changes only the widget, not this field.
	 */
	public boolean checked;

	public void focusLost(boolean newValue) {
		// The focus report, the link change and their rollback on failure are grouped in one
		// sending transaction.
		Controller.openSendingTransaction();
		try {
			// With auto-submit the widget is set back to the opposite of newValue, passing false
			// so that no further focus-lost event is fired.
			if(myTree.slotProvider!=null && myTree.slotProvider.isAutoSubmit())
				((CheckableNodeWidget) myRepresentative).setCheck(!newValue, false);
			((AssociationEndEditorController) myTree).sendFocus();
			checked = newValue;
			if (checked)
				((AssociationEndEditorController) myTree).createLink(this.element.getPrimaryDescriptor(), this);
			else
				((AssociationEndEditorController) myTree).removeLink(this.element.getPrimaryDescriptor(), this);
			Controller.closeSendingTransaction();
		}
		catch (Throwable t) {
			// Any Throwable from the steps above rolls back the whole transaction and is logged,
			// not rethrown.
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "focusLost()", t);
		}
	}

	// Checks this node if its descriptor is among the given ones (unchecks it when none are given), then recurses into sub-nodes
	public void setChecks(List<Descr> descrs, boolean fireLostFocus){
		if(!myElementDeleted){
			// A non-null list only ever checks: nodes whose descriptor is absent keep their
			// current state, so an empty list changes nothing here.
			if(descrs==null){
				checked = false;
				((CheckableNodeWidget)myRepresentative).setCheck(false, fireLostFocus);
			}
			else
				for(Descr d:descrs)
					if(d!=null && d.equals(this.element.getPrimaryDescriptor())){
						checked = true;
						((CheckableNodeWidget)myRepresentative).setCheck(true, fireLostFocus);
						break;
					}
		}

		// Recursion runs even when this node's element is deleted, so live descendants are still
		// updated.
		for(TreeItemController subTIC:subElements)
			((CheckableItemController)subTIC).setChecks(descrs, fireLostFocus);
	}
	/**
	 * Unchecks this node if its descriptor is the given one, then recurses into sub-nodes.
	 */
	public void removeCheck(Descr d, boolean fireLostFocus){
		if(d != null && d.equals(this.element.getPrimaryDescriptor()) && !myElementDeleted){
			checked = false;
			((CheckableNodeWidget) myRepresentative).setCheck(false, fireLostFocus);
		}

		// A null d matches no node, but the walk still visits the whole subtree.
		for(TreeItemController subTIC:subElements)
			((CheckableItemController)subTIC).removeCheck(d, fireLostFocus);
	}
	public void setChecksEnable(boolean b){
		if(!myElementDeleted)
			((CheckableNodeWidget)myRepresentative).setCheckEnable(b);
		
		for(TreeItemController subTIC:subElements)
			((CheckableItemController)subTIC).setChecksEnable(b);
	}
	
	public CheckableItemController(TreeController treeController, ElementInfo elementInfo, Descr contextDescr, boolean haveSubElements, boolean connect, TreeItemController parentController) {
		super(treeController, elementInfo, contextDescr, haveSubElements, connect, parentController);
	}
	
	@Override
	protected Widget createRepresentative(){
		
		// The toggle style comes from the owning tree, so myTree must already be an
		// AssociationEndEditorController when the widget is built.
		boolean isToggle = ((AssociationEndEditorController) myTree).isToggle;
		
		Widget myRep = widgetFactory.makeCheckableNodeWidget(isToggle);
		myRep.setController(this);
		return myRep;
	}
	
	@Override
	public void update(Notification notification) {
		super.update(notification);
		if (notification instanceof DeleteNotification) {
			// Only a deletion made in another session disables and unchecks the widget, without
			// firing focus loss.
			if (((DeleteNotification) notification).deletedInOtherSession) {
				((CheckableNodeWidget)this.myRepresentative).setCheckEnable(false);
				((CheckableNodeWidget)this.myRepresentative).setCheck(false, false);
			}
		}
	}

	/**
	 * Appends in pre-order, parent before children, using the checked field rather than the widget
	 * state; the caller supplies the list.
	 */
	public void getCheckedControllersDescriptors(List<Serializable>descriptors) {
		if(this.checked)
			descriptors.add(getPrimaryDescriptor());
		for(TreeItemController tic : subElements)
			((CheckableItemController)tic).getCheckedControllersDescriptors(descriptors);
	}
}
