/*
 * Shows a tree of elements as checkable items and keeps their checks in step with the values of
 * one slot, read and written through slotProvider. User checks and unchecks arrive at createLink
 * and removeLink, which write to the slot only when auto-submit is on; otherwise the pin "20"
 * submit handler writes the checked set. Slot changes come back as notifications through update
 * and updateForSlot, which update slotProvider's cached values and the checks, then send those
 * values on pin "1x". Switching or refreshing the slot signs out from the Notifier, clears and
 * disables the checks and calls readSlot. readSlotCallback then re-enables the checks, signs back
 * in and applies the values read.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info2.ElementComponentInfo;
import rs.sol.zaldato.client.common.notifications.AddNotification;
import rs.sol.zaldato.client.common.notifications.ClearNotification;
import rs.sol.zaldato.client.common.notifications.DeleteNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.notifications.ReadSlotNotification;
import rs.sol.zaldato.client.common.notifications.RemoveNotification;
import rs.sol.zaldato.client.common.notifications.SetNotification;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;

public class AssociationEndEditorController extends TreeController {

	/**
	 * Stored from the constructor argument; nothing else in this class reads it.
	 */
	boolean isToggle = false;
	
	// BEGIN Bindings functions 
	
	/**
	 * Binding: set the given values as checked values.
	 * @param descriptors
	 * @param fireLostFocus 
	 */
	public void setChecks(List<Descr> descriptors, boolean fireLostFocus)
	{
		// Each root item applies the list to itself; this class passes null to clear all checks
		// before applying a new list.
		for(TreeItemController treeItemController : rootElements)
			((CheckableItemController)treeItemController).setChecks(descriptors, fireLostFocus);
	}
	
	/**
	 * Binding: make all the elements in the tree disabled/enabled.
	 * @param enable
	 */
	public void setChecksEnable(boolean enable)
	{
		for(TreeItemController treeItemController : rootElements)
			((CheckableItemController)treeItemController).setChecksEnable(enable);
	}
	
	/**
	 * Binding: checks the given element.
	 * @param descr
	 * @param fireLostFocus 
	 */
	public void addCheck(Descr descr, boolean fireLostFocus) 
	{
		// Wraps the single descriptor in a one-element list so that the same setChecks path used
		// for bulk checking handles it.
		List<Descr> descriptors = new ArrayList<Descr>();
		descriptors.add(descr);
		for(TreeItemController treeItemController : rootElements)
			((CheckableItemController)treeItemController).setChecks(descriptors, fireLostFocus);
		
	}

	/**
	 * Binding: unchecks the given element.
	 * @param descr
	 * @param fireLostFocus 
	 */
	public void removeCheck(Descr descr, boolean fireLostFocus)
	{
		for(TreeItemController treeItemController : rootElements)
		{
			((CheckableItemController)treeItemController).removeCheck(descr, fireLostFocus);
		}
	}
	
	// END Binding functions 
	
	/**
	 * Writes the newly checked element to the slot when auto submit is on.
	 * @param descr
	 * @param customer
	 */
	public void createLink(Descr descr, CheckableItemController customer)
	{
		// With auto-submit off nothing is written here. Upper multiplicity 1 replaces the slot
		// with just this descriptor. A non-partial slot is rewritten with the full checked set. A
		// partial slot receives only the added value together with the item that changed.
		if (slotProvider.isAutoSubmit())
		{
			if(!slotProvider.isReadOnly())
			{
				if(this.valueUpperMultiplicity == 1)
				{
					List<Serializable> value = new ArrayList<Serializable>();
					value.add(descr);
					slotProvider.setSlot(value);
				}
				else if(!slotProvider.isPartial())
					slotProvider.setSlot(getCheckedDescriptors());
				else
					slotProvider.addValueToSlot(descr, customer);
			}
			else
				ZaldaToApplication.log(Severity.WARNING, "Cannot be readonly and be able to change values on slot!");
		}
	}

	/**
	 * Mirrors createLink. For 0..1 the slot is emptied. For 1..1 the slot may not end up empty, so
	 * the slot is left as is and the item's own primary descriptor is checked again on the same
	 * item. Other multiplicities rewrite the checked set, or remove just this value when the slot
	 * is partial.
	 */
	public void removeLink(Descr descr, CheckableItemController customer)
	{
		if (slotProvider.isAutoSubmit())
		{
			if (!slotProvider.isReadOnly())
			{
				if (this.valueLowerMultiplicity == 0 && this.valueUpperMultiplicity == 1)
				{
					slotProvider.setSlot(new ArrayList<Serializable>());
				}
				else if (this.valueLowerMultiplicity == 1 && this.valueUpperMultiplicity == 1)
				{
					List<Descr> descriptors = new ArrayList<Descr>();
					descriptors.add(customer.element.getPrimaryDescriptor());
					customer.setChecks(descriptors, false);
				}
				else if (!slotProvider.isPartial())
				{
					slotProvider.setSlot(getCheckedDescriptors());
				}
				else
					slotProvider.removeValueFromSlot(descr, customer);
			}
			else
				ZaldaToApplication.log(Severity.WARNING, "Cannot be readonly and be able to change values on slot!");

		}
	}

		
	public AssociationEndEditorController(ElementComponentInfo info, boolean elementsHaveSubElements, boolean isToggle) 
	{
		super(info, elementsHaveSubElements);
		this.isToggle = isToggle;
	}
	
	@Override
	protected rs.sol.zaldato.client.guiruntime.view.Widget createRepresentative() 
	{
		// Builds the tree widget from this controller's info and links it back, so widget events
		// reach this controller.
		rs.sol.zaldato.client.guiruntime.view.Widget widget = widgetFactory.makeTreeWidget(this.myInfo);
		widget.setController(this);
		return widget;
	}
	
	/**
	 * Registers with the Notifier for the instance that owns the slot, so that notifications about
	 * that instance, such as its deletion, reach update. Does nothing when there is no slot
	 * descriptor or no instance.
	 */
	private void signInForInstance()
	{
		SlotDescr listeningSlotDescr = this.slotProvider.getDescr();
		if(listeningSlotDescr != null)
			if(listeningSlotDescr.instance != null)
				Notifier.Instance().signIn(listeningSlotDescr.instance, this);
	}
	
	private void signOutForInstance()
	{
		SlotDescr listeningSlotDescr = this.slotProvider.getDescr();
		if(listeningSlotDescr != null)
			if(listeningSlotDescr.instance != null)
				Notifier.Instance().signOut(listeningSlotDescr.instance, this);
	}
	
	
	@Override
	public void update(rs.sol.zaldato.client.common.notifications.Notification notification)
	{
		super.update(notification);
	
		// After the superclass handles the notification, notifications whose descriptor equals the
		// slot's owning instance are handled here as well.
		if(this.slotProvider.getDescr() != null && notification.descr.equals(this.slotProvider.getDescr().instance))
			updateForInstance(notification);
	}
	
	@Override
	public TreeItemController createChildItem(TreeController myTree,
			ElementInfo elementInfo, Descr contextDescr,
			boolean haveSubElements, boolean connect, TreeItemController parent) {
		CheckableItemController newChild = new CheckableItemController(myTree, elementInfo, contextDescr, haveSubElements, connect, parent);
		// Items created while no slot is known start with their checks disabled.
		if(this.slotProvider.getDescr() == null)
			newChild.setChecksEnable(false);
		return newChild;
	
	}

	@Override
	protected void selectionChangedSpecific(List<Descr> lastSelection) 
	{
		// A selection change is passed on through the parent binding path and is not written to
		// the slot.
		sendParantViaBinding();
	}


	@Override
	public void setValue(List<Descr> value)
	{
		if(!this.slotProvider.isReadOnly())
		{
			// Copied into a Serializable list because setSlot takes List<Serializable>.
			List<Serializable> temp = new ArrayList<Serializable>();
			temp.addAll(value);
			slotProvider.setSlot(temp);
		}
		else
			ZaldaToApplication.log(Severity.WARNING, "Cannot be readonly and be able to set values on slot!");
	}


	@Override
	public void provideElementsCallback(boolean connectElements) {
		super.provideElementsCallback(connectElements);
		
		// Called once the tree elements exist. Checks are enabled only when the slot is writable,
		// the editor is enabled and a slot is known. The cached slot values are then applied so
		// the newly built items show them.
		boolean hasSlot = this.slotProvider.getDescr() != null;
		
		if(!this.slotProvider.isReadOnly() && this.enabled && hasSlot)
			setChecksEnable(true);
		else
			setChecksEnable(false);
		if(hasSlot)
			setChecks(this.slotProvider.getValuesOnSlot(), false);
	}
	
	private void updateForInstance(Notification notification)
	{
		// Only deletions are acted on. The editor clears and disables every check and sends null
		// on pin "1x", so bindings see an empty value.
		if(notification instanceof DeleteNotification)
		{
			//when instance is deleted all checks are removed and disable
			setChecksEnable(false);	
			setChecks(null, false);
			sendViaBinding("1x", null);

		}
	}

	
	@Override
	public void updateForSlot(Notification notification)
	{
		if(notification instanceof ReadSlotNotification)
		{
			hReadSlotNotification((ReadSlotNotification)notification);
		}
		else
		{
			// A negative difference means the notification is older than the known slot version
			// and is dropped. A difference of 0 or 1 is applied incrementally. Any other value,
			// for example 2, discards the incremental path and re-reads the whole slot through the
			// "1z" refresh handler.
			long diff = Notifier.checkSlotVersion((SlotDescr) notification.descr, notification.getNotificationSequenceId());
			if(diff < 0)
				return;  // ignore older notifications!!!
			
			if(diff != 0 && diff != 1)
				handleREFRESH_SLOTEDITORKIND_I("1z", null);
			else
			{			
				if(notification instanceof AddNotification)
					hAddNotification((AddNotification)notification);
				else if(notification instanceof ClearNotification)
					hClearNotification((ClearNotification)notification);
				else if(notification instanceof RemoveNotification)
					hRemoveNotification((RemoveNotification)notification);
				else if(notification instanceof SetNotification)
					hSetNotification((SetNotification)notification);
				
				// After any incremental change the cached values are sent on pin "1x", even for a
				// notification type that none of the branches above handles.
				sendViaBinding("1x", this.slotProvider.getValuesOnSlot()); // simply send, don't do units since we are here ...
			}
		}
	}
	
	private void hAddNotification(AddNotification notification)
	{
		int index = notification.index;
		Descr value = notification.info.primaryDescr;
		// The cache is updated at the notified index before the check is added, so that the cache
		// and the tree agree.
		this.slotProvider.addValueToValuesOnSlot(value, index);
		this.addCheck(value, false);
	}
	
	private void hRemoveNotification(RemoveNotification notification)
	{
		int index = notification.index;
		Descr value = notification.removedDescr;
		// Should test if removedIndo.primari desc is in the valuesOnSlot ???
		// updates the values that are checked
		this.slotProvider.removeValueFromValuesOnSlot(value, index);
		this.removeCheck(value, false);
	}
	
	private void hSetNotification(SetNotification notification)
	{
		// The notification carries element infos, so each one is reduced to its primary descriptor
		// before the list replaces the cache.
		List<Descr> newValues = new ArrayList<Descr>();
		for(ElementInfo elementInfo : notification.infos)
			newValues.add(elementInfo.primaryDescr);
		this.slotProvider.setValuesOnSlot(newValues);
		// Clearing first ensures that items checked before but absent from the new set end up
		// unchecked.
		setChecks(null, false);  // first unCheck everything !!!  RECONSIDER !!!!
		setChecks(newValues, false);
	}
	
	private void hClearNotification(ClearNotification notification)
	{
		this.slotProvider.clearValuesOnSlot();
		setChecks(null, false);  // first unCheck everything !!!  RECONSIDER !!!!
	}

	private void hReadSlotNotification(ReadSlotNotification notification)
	{	
		// An empty read result is not shown as an empty slot; a full refresh from the last value
		// on the pin is started instead.
		if(notification.isEmpty()) {
			handleREFRESH_SLOTEDITORKIND_I("1z", null);
			return;
		}
		List<Descr> newValues = notification.getSlotValuesAsDescr();
		this.slotProvider.setValuesOnSlot(newValues);
		setChecks(null, false);  // first unCheck everything !!!  RECONSIDER !!!!
		setChecks(newValues, false);
	}
	

	@Override
	public void readSlotCallback() {
		// Order: enable state, then Notifier sign-in, then checks. The values are sent on "1x"
		// even when no slot is known.
		List<Descr> newValues = this.slotProvider.getValuesOnSlot();
		
		boolean hasSlot = this.slotProvider.getDescr() != null;
		
		// Disable/Enable
		if(!this.slotProvider.isReadOnly() && this.enabled && hasSlot)
			setChecksEnable(true);
		else
			setChecksEnable(false);
		
		
		// Listen for slot and instance changes and show the current values
		if(hasSlot)
		{			
			this.signInForSlot();
			this.signInForInstance();
		
			setChecks(newValues, false);
		}
		
		sendViaBinding("1x", newValues); // simply send, don't do units since we are here ...
	}

    /**
     * The cast requires the representative to be a SpinningWaitWidget; any other widget throws
     * ClassCastException here.
     */
    public void closeSpinningWait() {
        ((SpinningWaitWidget) myRepresentative).closeSpinningWait();
    }
	
	private List<Serializable> getCheckedDescriptors()
	{
		// Each root adds its checked descriptors to this shared list, so the result follows the
		// root order.
		List<Serializable> checkedDescriptors = new ArrayList<Serializable>();
		for(TreeItemController rootController : rootElements)
		{
			((CheckableItemController)rootController).getCheckedControllersDescriptors(checkedDescriptors);
		}
		return checkedDescriptors;
	}
	
	@Override
	public String getFavoritePin() {
		return "21";
	}

	@Override
	public boolean isSlotEditor() {
		return true;
	}
	
	@Override
	public void setEnable(boolean enable) {
		// Read-only wins: checks stay disabled while the slot is read-only, whatever enable is.
		enabled = enable;
		setChecksEnable(!this.slotProvider.isReadOnly() && enable);
	}
	
	public void sendFocus() 
	{
		sendViaBinding("1o", null);
	}

	@Override
	protected boolean handleELEMENT_SLOTEDITORKIND_I(String destSlot, List<Descr> message) {
		// Pin "21" is also the value getFavoritePin returns. The old slot and instance are left
		// and all checks cleared and disabled before the slot named in the message is read;
		// readSlotCallback later restores them.
		if("21".equals(destSlot))
		{
			this.signOutForSlot();
			this.signOutForInstance();
			this.setChecks(null, false);
			this.setChecksEnable(false);
			slotProvider.readSlot(Utilities.getDescr(message));
			return true;
		}
		return false;
	}

	@Override
	protected boolean handleREFRESH_SLOTEDITORKIND_I(String destSlot, List<Descr> message) {
		if("1z".equals(destSlot))
		{
			this.signOutForSlot();
			this.signOutForInstance();
			this.setChecks(null, false);
			this.setChecksEnable(false);
			// Same reset as the "21" handler, but the slot is re-read from the last value received
			// on the pin rather than from a message.
			this.slotProvider.readSlot(this.slotProvider.getLastValueOnPin());
			return true;
		}
		return false;
	}

	@Override
	protected boolean handleSUBMIT_SLOTEDITORKIND_I(String destSlot, List<Descr> message) {
		if ("20".equals(destSlot)) {
			// A partial slot, a read-only slot or one with no descriptor skips the write here, yet
			// the pin still counts as handled.
			if(!slotProvider.isReadOnly() && !slotProvider.isPartial() && slotProvider.getDescr() != null)
			{
				slotProvider.setSlot(getCheckedDescriptors());
				return true;
			}
			return true; // When partial, slotProvider does the submission
		}
		return false;
	}


	@Override
	protected boolean handleSELECTION_MULTIPLEELEMENTWIDGET_IO(String destSlot,	List<Descr> message) {
		if("1q".equals(destSlot))
			{
				// The given descriptors replace the current selection, and selectionChanged then
				// passes it on.
				setSelection(Utilities.getDescrList(message));
				selectionChanged();
				return true;
			}
		return false;
	}


	@Override
	protected boolean handleSELECT_ALL_MULTIPLEELEMENTWIDGET_I(String destSlot,	List<Descr> message) {
		if("1r".equals(destSlot))
		{
			selectAllControllers();
			selectionChanged();
			return true;
		}
		return false;
	}


	@Override
	protected boolean handleUNSELECT_ALL_MULTIPLEELEMENTWIDGET_I(String destSlot, List<Descr> message) {
		if("1s".equals(destSlot))
		{
			// An already empty selection returns early, so selectionChanged is not fired without a
			// change.
			if(this.selectedElements.size() == 0)
				return true;
			unselectAllControllers();
			selectionChanged();
			return true;
		}
		return false;
	}
}
