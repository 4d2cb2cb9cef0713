package rs.sol.zaldato.client.guiruntime.controller;

import com.google.gwt.core.client.GWT;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.FileServiceConstants;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info2.ElementComponentInfo;
import rs.sol.zaldato.client.common.notifications.AddNotification;
import rs.sol.zaldato.client.common.notifications.ClearNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.notifications.ReadSlotNotification;
import rs.sol.zaldato.client.common.notifications.RemoveNotification;
import rs.sol.zaldato.client.common.notifications.SetNotification;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;
import rs.sol.zaldato.client.guiruntime.view.UploadWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * Field editor of an attribute slot: the slot is read for the element on "21" and shown in the
 * field; an edit is written back to the slot at once when the slot editor is auto-submitting, and
 * on submit ("20"). File and picture slots upload the chosen file on submit instead.
 */
public class AttributeEditorController extends InputController {

	/**
	 * The value of the last edit, already converted to the field type; null for an empty field.
	 */
	protected Serializable editedValue;

	/**
	 * The last valid edit, not yet written to the slot when edited is true.
	 */
	protected Serializable lastValue;
	/**
	 * True from a valid edit until that edit is written; showing the slot value clears it.
	 */
	protected boolean edited;

	public AttributeEditorController(ElementComponentInfo info) {
		constructor(info);
	}

	@Override
	protected Widget createRepresentative() {
		Widget representative = widgetFactory.makeAttributeEditorWidget(myInfo);
		representative.setController(this);
		return representative;
	}

	/**
	 * Shows the values in the field without writing them to the slot.
	 */
	protected void showValue(List<Descr> values) {
		// Cleared before showing, so a pending edit is dropped and submit does nothing until a new
		// edit.
		edited = false;
		super.setValue(values);
	}

	/**
	 * Values received through a binding are written to the slot.
	 */
	@Override
	public void setValue(List<Descr> values) {
		// Writes at once, whether or not the slot editor auto-submits.
		if (!slotProvider.isReadOnly()) {
			List<Serializable> temp = new ArrayList<Serializable>();
			// Copied because a List<Descr> cannot be passed where a List<Serializable> is
			// expected.
			temp.addAll(values);
			slotProvider.setSlot(temp);
		} else {
			// The values are dropped; only the warning is left.
			ZaldaToApplication.log(Severity.WARNING, "Cannot be readonly and be able to set values on slot!");
		}
	}

	@Override
	public void readSlotCallback() {
		SlotDescr slotDescr = slotProvider.getDescr();
		// A null descriptor means no slot was read, so the field stays disabled.
		if (slotDescr != null) {
			((InputWidget) myRepresentative).enable(enabled && !slotProvider.isReadOnly());
			// Signs in only once a slot descriptor exists, so notifications are tied to that slot.
			signInForSlot();
			if (myRepresentative instanceof UploadWidget) {
				((UploadWidget) myRepresentative).setServletURL(
						GWT.getHostPageBaseURL() + FileServiceConstants.FILE_UPLOAD_URL, slotDescr);
			}
		} else {
			((InputWidget) myRepresentative).enable(false);
		}
		// Runs in both branches, so the field always shows what the provider holds, and any
		// pending edit is dropped.
		showValue(slotProvider.getValuesOnSlot());
	}

	@Override
	public void updateForSlot(Notification notification) {
		if (notification instanceof ReadSlotNotification) {
			ReadSlotNotification rsn = (ReadSlotNotification) notification;
			// An empty read triggers a fresh read of the last pin value instead of clearing the
			// field.
			if (rsn.isEmpty()) {
				handleREFRESH_SLOTEDITORKIND_I("1z", null);
			} else {
				showValue(Utilities.asList(rsn.getFirstValueDescr()));
			}
			return;
		}
		// A negative difference means the notification is older than the known slot state; 0 or 1
		// means it applies in order; anything larger means updates were missed.
		long versionDiff = Notifier.checkSlotVersion((SlotDescr) notification.descr, notification.getNotificationSequenceId());
		// A stale notification is ignored, so it cannot overwrite a newer value.
		if (versionDiff < 0) {
			return;
		} else if (versionDiff == 0 || versionDiff == 1) {
			ElementInfo elementInfo = null;
			if (notification instanceof SetNotification) {
				List<ElementInfo> infos = ((SetNotification) notification).infos;
				// An attribute holds one value, so only the first info counts; a null or empty
				// list clears the field.
				elementInfo = infos != null && infos.size() > 0 ? infos.get(0) : null;
			} else if (notification instanceof AddNotification) {
				elementInfo = ((AddNotification) notification).info;
			} else if (!(notification instanceof ClearNotification || notification instanceof RemoveNotification)) {
				return;
			}
			if (elementInfo == null) {
				// The provider's cached values are cleared too, so they match the empty field.
				slotProvider.clearValuesOnSlot();
				showValue(new ArrayList<Descr>());
			} else {
				List<Descr> values = Utilities.asList(elementInfo.primaryDescr);
				slotProvider.setValuesOnSlot(values);
				showValue(values);
			}
		} else {
			// out of sync with the server: re-read the slot
			handleREFRESH_SLOTEDITORKIND_I("1z", null);
		}
	}

	@Override
	protected void focusLostSpecific(Serializable newValue) {
		super.focusLostSpecific(newValue);
		// Stored even before validation; autoSubmit copies it into lastValue only after the edit
		// passes.
		editedValue = newValue;
	}

	/**
	 * Called after an edit that passed validation.
	 */
	@Override
	public void autoSubmit() {
		lastValue = editedValue;
		edited = true;
		if (slotProvider.isAutoSubmit()) {
			submit();
		}
	}

	/**
	 * Writes the last valid edit to the slot, or uploads the chosen file. Nothing happens for a
	 * read-only slot, before a slot is read, or when nothing was edited since the field last showed
	 * the slot. An attribute holds one value, so the partial flag (adding and removing single
	 * values) plays no part.
	 */
	public void submit() {
		if (slotProvider.isReadOnly() || slotProvider.getDescr() == null) {
			return;
		}
		// An upload ignores edited, so submit uploads the chosen file each time it runs.
		if (myRepresentative instanceof UploadWidget) {
			((UploadWidget) myRepresentative).upload();
			return;
		}
		// Without this check, a submit with no new edit would write an old lastValue over the
		// slot.
		if (!edited) {
			return;
		}
		// Cleared before setSlot, so the same edit is not sent a second time.
		edited = false;
		List<Serializable> values = new ArrayList<Serializable>();
		// A null lastValue (an empty field) sends an empty list, which clears the slot.
		if (lastValue != null) {
			// Wrapped without a classifier; since descriptors compare by value, it still equals
			// the same value read from the server.
			values.add(new DataTypeInstanceDescr(lastValue));
		}
		slotProvider.setSlot(values);
	}

	@Override
	public String getFavoritePin() {
		return "21";
	}

	/**
	 * The requested state is kept in enabled, so readSlotCallback can apply it once a slot has
	 * been read.
	 */
	@Override
	public void setEnable(boolean enable) {
		// The field is only editable when the component is enabled, the slot is writable, and a
		// slot has been read.
		enabled = enable;
		((InputWidget) myRepresentative).enable(!slotProvider.isReadOnly() && enable && slotProvider.getDescr() != null);
	}

	@Override
	protected boolean handleELEMENT_SLOTEDITORKIND_I(String destSlot, List<Descr> message) {
		if ("21".equals(destSlot)) {
			// Signs out first, so notifications for the old slot stop reaching this editor while
			// the new one is read; the field stays disabled until readSlotCallback runs.
			signOutForSlot();
			((InputWidget) myRepresentative).enable(false);
			slotProvider.readSlot(Utilities.getDescr(message));
			return true;
		}
		return false;
	}

	@Override
	protected boolean handleREFRESH_SLOTEDITORKIND_I(String destSlot, List<Descr> message) {
		if ("1z".equals(destSlot)) {
			signOutForSlot();
			((InputWidget) myRepresentative).enable(false);
			// Reads again the element last received on the pin.
			slotProvider.readSlot(slotProvider.getLastValueOnPin());
			return true;
		}
		return false;
	}

	@Override
	protected boolean handleSUBMIT_SLOTEDITORKIND_I(String destSlot, List<Descr> message) {
		if ("20".equals(destSlot)) {
			submit();
			return true;
		}
		return false;
	}

	@Override
	protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("7".equals(destSlot)) {
			// slotProvider may still be null at init; the pin is then consumed without any read.
			if (slotProvider != null) {
				Descr initialDescr = slotProvider.getLastValueOnPin();
				// With no value on the pin yet, init leaves the editor unread and disabled.
				if (initialDescr != null) {
					slotProvider.readSlot(initialDescr);
				}
			}
			return true;
		}
		return false;
	}
}
