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
import rs.sol.zaldato.client.guiruntime.view.ComboWidget;
import rs.sol.zaldato.client.guiruntime.view.EnableDisableWidget;

public class SlotEditorController extends ComboController {
    
	public SlotEditorController(ElementComponentInfo info, ElementInfo nullElement) {
		super(info, nullElement);
		// The editor starts disabled and is enabled only once readSlotCallback finds a readable,
		// writable slot.
		enable(false);
	}
	
	@Override
	public void signIn() {
		super.signIn();
		// Besides the base subscriptions, the controller listens on the instance that owns the
		// slot, so it can see that instance being deleted.
		signInForInstance();
	}
	
	@Override
	public void signOut() {
		super.signOut();
		signOutForInstance();
	}
	
	private void signInForInstance() {
		SlotDescr listeningSlotDescr = slotProvider.getDescr();
		// A null descriptor means no slot has been read yet, so there is nothing to sign in for.
		if (listeningSlotDescr == null)
			return;
		Descr instanceDescr = listeningSlotDescr.instance;
		if (instanceDescr != null) {
			Notifier.Instance().signIn(instanceDescr, this);
		}
	}
	
	private void signOutForInstance() {
		SlotDescr listeningSlotDescr = slotProvider.getDescr();
		if (listeningSlotDescr == null)
			return;
		Descr instanceDescr = listeningSlotDescr.instance;
		if (instanceDescr != null) {
			Notifier.Instance().signOut(instanceDescr, this);
		}
	}
	
	@Override
	public void update(Notification notification) {
		// The checks run in order: elements, then slot, then owning instance, and anything else
		// goes to values. The instance check is skipped when no slot descriptor is known.
		if (notification.descr.equals(elementsProvider.getDescr())) {
			updateForElements(notification);
		} else if (notification.descr.equals(slotProvider.getDescr())) {
			updateForSlot(notification);
		} else if (slotProvider.getDescr() != null && notification.descr.equals(slotProvider.getDescr().instance)) {
			updateForInstance(notification);
		} else {
			updateForValues(notification);
		}
	}
	
	private void updateForInstance(Notification notification) {
		// Deleting the owner disables the widget and clears the selection; the slot descriptor
		// itself is kept.
		if (notification instanceof DeleteNotification) {
			((ComboWidget) myRepresentative).enable(false);
			select(null);
		}
	}

	@Override
	public void updateForSlot(Notification notification) {
		if (notification instanceof ReadSlotNotification) {
			ReadSlotNotification rsn = (ReadSlotNotification) notification;
			// An empty read triggers a full re-read through the refresh handler. Otherwise only
			// the first value is selected, because the combo shows a single value.
			if (rsn.isEmpty()) {
				handleREFRESH_SLOTEDITORKIND_I("1z", null);
			} else {
				select(Utilities.asList(rsn.getFirstValueDescr()));
			}
					
			return;
		}
		
		// A negative result is stale and ignored, and 0 or 1 is applied in place. A result of 2 or
		// more falls through to the re-read branch at the end.
		long versionDiff = Notifier.checkSlotVersion((SlotDescr) notification.descr,	notification.getNotificationSequenceId());
		if (versionDiff < 0) {
			return;
		} else if (versionDiff == 0 || versionDiff == 1) {
			if (notification instanceof SetNotification) {
				// A set with null or no infos is treated the same as a clear.
				if (((SetNotification) notification).infos == null || ((SetNotification) notification).infos.size() == 0) {
					select(null);
					slotProvider.clearValuesOnSlot();
					return;
				}
				// Only the first info is used, since the editor holds one value.
				ElementInfo elementInfo = ((SetNotification) notification).infos.get(0);
                List<Descr> toSelect = new ArrayList<Descr>();
                toSelect.add(elementInfo.primaryDescr);
				select(toSelect);
				slotProvider.setValuesOnSlot(toSelect);
			} else if (notification instanceof ClearNotification) {
				select(null);
				slotProvider.clearValuesOnSlot();
			} else if (notification instanceof AddNotification) {
				if (((AddNotification) notification).info == null) {
					select(null);
					slotProvider.clearValuesOnSlot();
					return;
				}
				ElementInfo elementInfo = ((AddNotification) notification).info;
                List<Descr> toSelect = new ArrayList<Descr>();
                toSelect.add(elementInfo.primaryDescr);
				select(toSelect);
				slotProvider.setValuesOnSlot(toSelect);
			} else if (notification instanceof RemoveNotification) {
				// Any removal clears the selection, whichever value was removed, because the slot
				// holds at most one value here.
				select(null);
				slotProvider.clearValuesOnSlot();
			}
		} else {
			// out of sync with the server: re-read the slot
			handleREFRESH_SLOTEDITORKIND_I("1z", null);
		}
	}
    
    @Override
    public void valueChanged(int newValueIndex) {
		// The transaction is opened first. Every exit closes it, including the early read-only
		// return, or rolls it back on any Throwable.
		Controller.openSendingTransaction();
		try {
			if (slotProvider.isReadOnly()) {
				ZaldaToApplication.log(Severity.WARNING, "Cannot be readonly and be able to change values on slot!");
				Controller.closeSendingTransaction();
				return;				
			}
			List<Serializable> values = new ArrayList<Serializable>();
			// With a nullElement, combo item 0 is the empty entry. So index 0 writes an empty list
			// and clears the slot, and index 3 maps to elements.get(2). Without one, indices map
			// directly.
			if (nullElement == null) {
				values.add(elementsProvider.elements.get(newValueIndex).primaryDescr);
			} else if (newValueIndex != 0) {
				values.add(elementsProvider.elements.get(newValueIndex - 1).primaryDescr);
			}
			slotProvider.setSlot(values);
			Controller.closeSendingTransaction();
		} catch (final Throwable t) {
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "valueChanged()", t);
		}
    }

	@Override
	public void setValue(List<Descr> value) {
		if (!slotProvider.isReadOnly()) {
			List<Serializable> temp = new ArrayList<Serializable>();
		    // The values are copied into a List<Serializable> because that is the type setSlot
		    // takes.
		    temp.addAll(value);
			slotProvider.setSlot(temp);
		} else {
			ZaldaToApplication.log(Severity.WARNING, "Cannot be readonly and be able to set values on slot!");
		}
	}
	
	@Override
	public void provideElementsCallback(boolean connectElements) {
		super.provideElementsCallback(connectElements);
		
		// After the element list is rebuilt, the slot's current values are selected again so the
		// combo matches them.
		select(slotProvider.getValuesOnSlot());
	}
	
	@Override
	public void readSlotCallback() {
		List<Descr> values = slotProvider.getValuesOnSlot();
		
		if (slotProvider.getDescr() != null) {
			// The widget is enabled only if the component is enabled and the slot is writable. The
			// editor then subscribes to the slot's notifications. A null slot descriptor leaves it
			// disabled.
			if (enabled && !slotProvider.isReadOnly())
				enable(true);
			else
				enable(false);
			signInForSlot();
		} else {
			enable(false);
		}
		select(values);
	}
	
	@Override
	public String getFavoritePin() {
		return "21";
	}
	
	@Override
	public void setEnable(boolean enable) {
		// The flag stores the caller's wish, while the widget is switched on only when the slot is
		// also known and writable.
		enabled = enable;
		((EnableDisableWidget) myRepresentative).enable(!slotProvider.isReadOnly() && enable && slotProvider.getDescr() != null);
	}
    
	@Override
	protected boolean handleELEMENT_SLOTEDITORKIND_I(String destSlot, List<Descr> message) {
		if ("21".equals(destSlot)) {
			// The editor signs out of the old slot and stays disabled until readSlotCallback
			// handles the new read.
			signOutForSlot();
			enable(false);
			slotProvider.readSlot(Utilities.getDescr(message));
			
			return true;
		}
		return false;
	}

	@Override
	protected boolean handleREFRESH_SLOTEDITORKIND_I(String destSlot, List<Descr> message) {
		if ("1z".equals(destSlot)) {
			signOutForSlot();
			enable(false);
			slotProvider.readSlot(slotProvider.getLastValueOnPin());
			return true;
		}
		return false;
	}

	@Override
	protected boolean handleSUBMIT_SLOTEDITORKIND_I(String destSlot, List<Descr> message) {
		if ("20".equals(destSlot)) {
			// A read-only, partial or missing slot claims the submit but writes nothing.
			if (slotProvider.isReadOnly() || slotProvider.isPartial() || slotProvider.getDescr() == null)
				return true;
			// The combo's current selection index goes through the same path as a user change.
			valueChanged(((ComboWidget) myRepresentative).getSelectedItem());
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("7".equals(destSlot)) {
			if (slotProvider != null) {
				// On init, a read happens only if a value has already arrived on the pin.
				Descr initialDescr = slotProvider.getLastValueOnPin();
				if (initialDescr != null)
				slotProvider.readSlot(initialDescr);
			}
			return true;
		}
		return false;
	}
}
