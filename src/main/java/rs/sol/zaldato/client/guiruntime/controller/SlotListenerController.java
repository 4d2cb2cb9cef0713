/*
 * Follows the values of one slot and publishes them on "2s" after every change. lastElement is
 * either the slot descriptor itself or, when indirect, an instance from which the slot is built
 * with propertyFQName. A new element on "2t" signs out, replaces lastElement and sends a
 * ReadSlotRequest numbered by currentReadSlotRequestIndex, so responses to older reads are
 * dropped. A successful read fills valuesOnSlot and signs in for the slot and its instance. After
 * that, Notifier notifications edit the list in place, and each value is signed in individually.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.SlotNotFoundException;
import rs.sol.zaldato.client.common.ValuesResult;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.SlotListenerInfo;
import rs.sol.zaldato.client.common.notifications.AddNotification;
import rs.sol.zaldato.client.common.notifications.ClearNotification;
import rs.sol.zaldato.client.common.notifications.DeleteNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.notifications.ReadSlotNotification;
import rs.sol.zaldato.client.common.notifications.RemoveNotification;
import rs.sol.zaldato.client.common.notifications.SetNotification;
import rs.sol.zaldato.client.common.requests.ReadSlotRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class SlotListenerController extends ComponentController {

	/**
	 * The counter is raised on every read. If reads 1 and 2 are in flight and the response to 1
	 * arrives late, 1 < 2 and that response is ignored.
	 */
	public int currentReadSlotRequestIndex = 0;

	/**
	 * Null means there is nothing to listen to: update and signIn return early, and read publishes
	 * an empty result.
	 */
	public Descr lastElement;
	/**
	 * This list is published on "2s". Reads and read-slot notifications replace it, and other
	 * notifications edit it in place.
	 */
	public List<Descr> valuesOnSlot = new ArrayList<Descr>();

	public SlotListenerController(SlotListenerInfo info) {
		super();
		constructor(info);
		lastElement = info.element;
		
	}

	@Override
	protected Widget createRepresentative() {
		return null;
	}

	@Override
	public void update(Notification notification) {
		if (lastElement == null)
			return;

	    if (notification instanceof AddNotification) {
			handleAddNotification((AddNotification) notification);
	    } else if (notification instanceof SetNotification) {
			handleSetNotification((SetNotification) notification);
		} else if (notification instanceof ClearNotification) {
			handleClearNotification((ClearNotification) notification);
		} else if (notification instanceof RemoveNotification) {
			handleRemoveNotification((RemoveNotification) notification);
		} else if (notification instanceof DeleteNotification) {
			handleDeleteNotification((DeleteNotification) notification);
		} else if (notification instanceof ReadSlotNotification) {
			handleReadSlotNotification((ReadSlotNotification) notification);
		}
		// The values are published after every notification, including types that none of the
		// branches above handle.
		sendViaBinding("2s", valuesOnSlot);
	}
	
	@Override
	public void signIn() {
		if (lastElement == null)
			return;
		
		boolean indirect = ((SlotListenerInfo) myInfo).indirect;
		Integer propertyFQName = ((SlotListenerInfo) myInfo).propertyFQName;
		SlotDescr slotDescr = null;
		Descr instanceDescr = null;
		
		// Indirect: the slot descriptor is built from the instance and the property. Direct:
		// lastElement is the slot descriptor and its instance is taken from it.
		if (indirect) {
			slotDescr = new SlotDescr(lastElement, propertyFQName);
			instanceDescr = lastElement;
		} else {
			slotDescr = (SlotDescr) lastElement;
			if (slotDescr != null)
				instanceDescr = ((SlotDescr) lastElement).instance;
			else
				ZaldaToApplication.log(Severity.ERROR, "Bad GUI configuration! GUISlotListenerComponent is not indirect but it received Descr that is not SlotDescr.");
		}
		
		// The controller registers for both the slot and its instance, so it gets value changes
		// and deletions of the owner.
		if (slotDescr != null && instanceDescr != null) {
			Notifier.Instance().signIn(slotDescr, this);
			Notifier.Instance().signIn(instanceDescr, this);
		}
	}
	
	@Override
	public void signOut() {
		if (lastElement != null) {
			boolean indirect = ((SlotListenerInfo) myInfo).indirect;
			Integer propertyFQName = ((SlotListenerInfo) myInfo).propertyFQName;
			
			SlotDescr slotDescr = null;
			Descr instanceDescr = null;
			
			if (indirect) {
				slotDescr = new SlotDescr(lastElement, propertyFQName);
				instanceDescr = lastElement;
			} else { 
				slotDescr = (SlotDescr) lastElement;
				if (slotDescr != null)
					instanceDescr = ((SlotDescr) lastElement).instance;
				else
					ZaldaToApplication.log(Severity.ERROR, "Bad GUI configuration! GUISlotListenerComponent is not indirect but it received Descr that is not SlotDescr.");
			}

			if (slotDescr != null && instanceDescr != null) {
				Notifier.Instance().signOut(slotDescr, this);
				Notifier.Instance().signOut(instanceDescr, this);
			}
		}
		// Values are signed out even when lastElement is null, because each one was signed in on
		// its own.
		for (Descr descr: valuesOnSlot) {
			Notifier.Instance().signOut(descr, this);
		}
	}

	@Override
	public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {
		if (isDestroyed())
			return;
		
		// ignore responses to outdated read requests
		if (requestIndex < currentReadSlotRequestIndex)
			return;
		
		// A null result and a SlotNotFoundException both publish an empty list.
		if (result == null) {
			valuesOnSlot = new ArrayList<Descr>();
			sendViaBinding("2s", valuesOnSlot);
			return;
		}
		
		if (result instanceof SlotNotFoundException) {
			valuesOnSlot = new ArrayList<Descr>();
			sendViaBinding("2s", valuesOnSlot);
			return;
		}
		
		ValuesResult valuesResult = (ValuesResult) result;
		// A negative difference triggers a new read with a higher index. Zero takes the values as
		// they are. A positive difference also broadcasts a ReadSlotNotification through the
		// Notifier before signing in.
		long versionDiff = Notifier.checkSlotVersion((SlotDescr) ((ReadSlotRequest) request).slot, valuesResult.version);
		
		if (versionDiff < 0) {
			read(true);
		} else if (versionDiff == 0) {
			valuesOnSlot = (valuesResult.getValuesAsDescr() != null) ? new ArrayList<Descr>(valuesResult.getValuesAsDescr()) : new ArrayList<Descr>();
			signIn();
			
			sendViaBinding("2s", valuesOnSlot);
		} else {
			valuesOnSlot = (valuesResult.getValuesAsDescr() != null) ? new ArrayList<Descr>(valuesResult.getValuesAsDescr()) : new ArrayList<Descr>();
			ReadSlotNotification rsn = new ReadSlotNotification(((ReadSlotRequest) request).slot, valuesResult.version, false, valuesResult.getValuesAsDescr(), null, null);
			Notifier.Instance().notify(Utilities.asList(rsn));
			signIn();
			
			sendViaBinding("2s", valuesOnSlot);
		}
	}

	@Override
	public void serviceFailureCallback(Request request, int requestIndex) {
		if (isDestroyed())
			return;
		
		if (requestIndex < currentReadSlotRequestIndex)
			return;
		
		valuesOnSlot = new ArrayList<Descr>();
		sendViaBinding("2s", valuesOnSlot);
	}
	
	private void read(boolean sendValueOfSlotIfInputIsEmpty) {
		if (lastElement != null) {	
			boolean indirect = ((SlotListenerInfo) myInfo).indirect;
			Integer propertyFQName = ((SlotListenerInfo) myInfo).propertyFQName;
			Descr descr = (indirect) ? new SlotDescr(lastElement, propertyFQName) : lastElement;

			// The pre-increment gives this request the new highest index, so answers to earlier
			// requests fall below it.
			Controller.requestBuffer.addRequest(new ReadSlotRequest((ClassInstanceDescr) getComponentDescriptor(), descr, false), this, ++currentReadSlotRequestIndex);
		} else {
			// With no element, the index is still raised so that pending responses are discarded.
			// Init passes false, so it publishes nothing, while "2t" and re-reads publish null.
			++currentReadSlotRequestIndex;
			valuesOnSlot = new ArrayList<Descr>();
			if (sendValueOfSlotIfInputIsEmpty)
				sendViaBinding("2s", null);
		}
	}
	
	private void handleSetNotification(SetNotification notification) {
		// A set replaces the whole list: every old value is signed out and every new one is signed
		// in.
		for (Descr descr: valuesOnSlot) {
			Notifier.Instance().signOut(descr, this);
		}
		valuesOnSlot.clear();
		for (ElementInfo elementInfo: notification.infos) {
			valuesOnSlot.add(elementInfo.primaryDescr);
			Notifier.Instance().signIn(elementInfo.primaryDescr, this);
		}
	}
	
	private void handleAddNotification(AddNotification n) {
		int index = n.index;
		Descr value = n.info.primaryDescr;

		// An index of -1 appends, and 0 to size inserts. With size 3, index 3 inserts at the end
		// and index 4 is ignored.
		if (index >= -1 && (index <= valuesOnSlot.size())) {
			if (index == -1) {
				valuesOnSlot.add(value);
			} else { 
				valuesOnSlot.add(index, value);
				ZaldaToApplication.log(Severity.DEBUG, "Adding by index... Controller: " + getClass().getName());
			}
			Notifier.Instance().signIn(value, this);
		}
	}

	private void handleRemoveNotification(RemoveNotification n) {
		int index = n.index;
		Descr value = n.removedDescr;

		// The valid range is -1 to size-1. At -1, the first value equal to removedDescr is removed
		// by equality.
		if (index >= -1 && (index < valuesOnSlot.size())) {
			if (index == -1) {
				valuesOnSlot.remove(value);
			} else {
				valuesOnSlot.remove(index);
				ZaldaToApplication.log(Severity.DEBUG, "Removing by index... Controller: " + getClass().getName());
			}
			Notifier.Instance().signOut(value, this);
		}
	}
	
	private void handleClearNotification(ClearNotification clearNotification) {
		for (Descr descr: valuesOnSlot) {
			Notifier.Instance().signOut(descr, this);
		}
		valuesOnSlot.clear();
	}
	
	private void handleDeleteNotification(DeleteNotification deleteNotification) {
		// Deletions made in this session are ignored.
		if (!deleteNotification.deletedInOtherSession) {
			return;
		}
		Descr toDelete = deleteNotification.descr;
		boolean indirect = ((SlotListenerInfo) myInfo).indirect;
		SlotDescr slotDescr = null;
		Descr instanceDescr = null;
		
		if (indirect) {
			instanceDescr = lastElement;
		} else {
			slotDescr = (SlotDescr) lastElement;
			if (slotDescr != null)
				instanceDescr = ((SlotDescr) lastElement).instance;
		}
		
		// If the owning instance was deleted, all values and lastElement are dropped, and the
		// listener stays quiet until a new "2t" arrives. Otherwise every occurrence of the deleted
		// value is removed.
		if (toDelete.equals(instanceDescr)) {
			for (Descr descr: valuesOnSlot) {
				Notifier.Instance().signOut(descr, this);
			}
			valuesOnSlot.clear();
			lastElement = null;
		} else {
			while (valuesOnSlot.remove(toDelete)) { }
		}
	}
	
	private void handleReadSlotNotification(ReadSlotNotification notification) {
		// An empty read triggers a new request; otherwise the list is replaced with the
		// notification's values.
		if (notification.isEmpty()) {
			read(true);
			return;
		}
		
		valuesOnSlot = notification.getSlotValuesAsDescr();
	}

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
		if (super.acceptViaBinding(destSlot, message))
			return true;

		return handleELEMENT_SLOT_LISTENER_COMPONENT_I(destSlot, message);
	} 
	
	@Override
	public void setVisible(boolean visible) {
	}
	
	protected boolean handleELEMENT_SLOT_LISTENER_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("2t".equals(destSlot)) {
			// When disabled, the message is still claimed and the current element is kept.
			if (enabled) {
				// The controller signs out before lastElement changes, so the old slot, instance
				// and values are released.
				signOut();
				lastElement = Utilities.getDescr(message);
				read(true);
			}
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("7".equals(destSlot)) {
			// On init with no element, nothing is published because the flag is false.
			read(false);
			return true;
		}
		return false;
	}

	@Override
	protected boolean handleSHOW_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("5".equals(destSlot)) {
			return true;
		}
		return false;
	}
}
