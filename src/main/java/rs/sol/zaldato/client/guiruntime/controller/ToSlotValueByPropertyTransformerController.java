/*
 * Extends the slot-value transformer so that each transform result also becomes a watched slot on
 * the returned object. The input descriptor, its slot and the result's target slot are all
 * registered with the Notifier. Deleting the input clears pin 2f, while a notification on either
 * slot re-queues a transform request with a new index. Replies older than the latest request are
 * dropped, and each accepted result is forwarded on pin 2f.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.ToSlotValueByPropertyTransformerInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.ToSlotValueTransformerInfo;
import rs.sol.zaldato.client.common.notifications.DeleteNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.common.requests.TransformRequest;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;

@SuppressWarnings({ "rawtypes" })
public class ToSlotValueByPropertyTransformerController extends
        ToSlotValueTransformerController {

    public Descr targetSlotDescr;

    public ToSlotValueByPropertyTransformerController(
            ToSlotValueByPropertyTransformerInfo info) {
        super();
        constructor(info);
    }

    protected void saveValueOnInputPin(Descr value) {
        if (value != null) {
            slotDescr = new SlotDescr(value, ((ToSlotValueTransformerInfo) myInfo).propertyFQName);
        }
        lastValueOnInput = value;
    }

    public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {
        // A reply whose index is below the current counter belongs to a request that a newer one
        // has superseded, so it is discarded; for example, after requests 3 and 4 are queued, a
        // late reply to 3 is ignored.
        if (isDestroyed() || (requestIndex < currentTransformElementRequestIndex)) {
            return;
        }
        if (result != null) {
            // The target slot is built from the returned object and the info's target property
            // name, then all three descriptors are registered, so later changes to that slot reach
            // update() and call refresh().
            targetSlotDescr = new SlotDescr((Descr) result, ((ToSlotValueByPropertyTransformerInfo)myInfo).targetPropretyFQName);
            signIn();
        } else {
            targetSlotDescr = null;
        }
        sendViaBinding("2f", result != null ? Utilities.asList((Descr) result) : null);
    }

    @Override
    public void signIn() {
        Notifier.Instance().signIn(lastValueOnInput, this);
        Notifier.Instance().signIn(slotDescr, this);
        Notifier.Instance().signIn(targetSlotDescr, this);
    }

    @Override
    public void signOut() {
        Notifier.Instance().signOut(lastValueOnInput, this);
        Notifier.Instance().signOut(slotDescr, this);
        Notifier.Instance().signOut(targetSlotDescr, this);
    }

    // For the input object only a delete notification has an effect; any notification matching the
    // input's slot or the target slot queues a fresh transform.
    public void update(Notification notification) {
        if ((lastValueOnInput != null) && lastValueOnInput.equals(notification.descr)) {
            updateForInstance(notification);
        } else if (((slotDescr != null) && slotDescr.equals(notification.descr)) || ((targetSlotDescr != null) && targetSlotDescr.equals(notification.descr))) {
            refresh();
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

    private void refresh() {
        requestBuffer.addRequest(new TransformRequest(
                (ClassInstanceDescr) getComponentDescriptor(),
                lastValueOnInput), this,
                ++currentTransformElementRequestIndex);
    }

}
