/*
 * Transforms an input object into the value of one of its properties, tracking both the input
 * descriptor and the slot descriptor formed from it and the info's property name. Both are
 * registered with the Notifier. Deleting the input clears pin 2f, while notifications on the slot
 * either forward the first read value directly or queue a fresh TransformRequest tagged with an
 * incremented index.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.ToSlotValueTransformerInfo;
import rs.sol.zaldato.client.common.notifications.DeleteNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.notifications.ReadSlotNotification;
import rs.sol.zaldato.client.common.requests.TransformRequest;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;

@SuppressWarnings("rawtypes")
public class ToSlotValueTransformerController extends ToSlotTransformerController {

    public Descr slotDescr;

    public ToSlotValueTransformerController(ToSlotValueTransformerInfo info) {
        super();
        constructor(info);
    }

    public ToSlotValueTransformerController() {
    }

    /**
     * A null input leaves slotDescr unchanged; only lastValueOnInput is cleared.
     */
    protected void saveValueOnInputPin(Descr value) {
        if (value != null) {
            slotDescr = new SlotDescr(value, ((ToSlotValueTransformerInfo) myInfo).propertyFQName);
        }
        lastValueOnInput = value;
    }

    @Override
    public void signIn() {
        Notifier.Instance().signIn(lastValueOnInput, this);
        Notifier.Instance().signIn(slotDescr, this);
    }

    @Override
    public void signOut() {
        Notifier.Instance().signOut(lastValueOnInput, this);
        Notifier.Instance().signOut(slotDescr, this);
    }

    /**
     * The input check runs first, so a notification whose descriptor matches both is handled as an
     * instance notification.
     */
    @Override
    public void update(Notification notification) {
        if ((lastValueOnInput != null) && lastValueOnInput.equals(notification.descr)) {
            updateForInstance(notification);
        } else if ((slotDescr != null) && slotDescr.equals(notification.descr)) {
            updateForSlot(notification);
        }
    }

    private void updateForInstance(Notification notification) {
        if (notification instanceof DeleteNotification) {
            signOut();
            lastValueOnInput = null;
            slotDescr = null;
            sendViaBinding("2f", null);
        }
    }

    private void updateForSlot(Notification notification) {
        if (notification instanceof ReadSlotNotification) {
            ReadSlotNotification rsn = (ReadSlotNotification) notification;
            // An empty read notification, or any slot notification that is not a read, queues a
            // new transform request; a non-empty read sends its first value straight to pin 2f, or
            // null when that value is null.
            if (rsn.isEmpty()) {
                requestBuffer.addRequest(new TransformRequest(
                        (ClassInstanceDescr) getComponentDescriptor(),
                        lastValueOnInput), this,
                        ++currentTransformElementRequestIndex);
            } else
                sendViaBinding("2f", rsn.getFirstValueDescr() != null ? Utilities.asList(rsn.getFirstValueDescr()) : null);
        } else
            requestBuffer.addRequest(new TransformRequest(
                    (ClassInstanceDescr) getComponentDescriptor(),
                    lastValueOnInput), this,
                    ++currentTransformElementRequestIndex);
    }

}
