/*
 * Base for non-visual controllers that turn an input descriptor into an output descriptor through
 * transform requests queued on the request buffer. A value arriving on pin 2e is stored and
 * registered with the Notifier, and then a TransformRequest is queued; pin 2g re-queues the
 * request for the stored value. Each request carries an incremented index, so replies older than
 * the latest are dropped. Accepted results, or null on deletion or an empty input, are sent on pin
 * 2f.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.notifications.DeleteNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.common.requests.TransformRequest;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;
import rs.sol.zaldato.client.guiruntime.view.Widget;

@SuppressWarnings("rawtypes")
public abstract class TransformerController extends ComponentController {

    /**
     * Incremented before every queued request; serviceSuccessCallback compares each reply's index
     * against it to discard stale replies.
     */
    public int currentTransformElementRequestIndex = 0;
    public Descr lastValueOnInput;

    /**
     * Subclasses override this to derive extra descriptors from the input; the base only stores
     * the value.
     */
    protected void saveValueOnInputPin(Descr value) {
        lastValueOnInput = value;
    }

    @Override
    protected Widget createRepresentative() {
        // A null representative means this controller has no widget.
        return null;
    }

    public void signIn() {
        Notifier.Instance().signIn(lastValueOnInput, this);
    }

    public void signOut() {
        Notifier.Instance().signOut(lastValueOnInput, this);
    }

    public void update(Notification notification) {
        if (notification instanceof DeleteNotification) {
            signOut();
            lastValueOnInput = null;
            sendViaBinding("2f", null);
        }
    }

    public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {
        if (isDestroyed() || (requestIndex < currentTransformElementRequestIndex)) {
            return;
        }
        sendViaBinding("2f", result != null ? Utilities.asList((Descr) result) : null);
    }

    /**
     * A failure sends nothing, so pin 2f keeps whatever was last sent on it.
     */
    public void serviceFailureCallback(Request request, int requestIndex) {
        if (isDestroyed()) {
            return;
        }
    }

    /**
     * Inherited slot handling is tried first, then the refresh pin 2g, then the input pin 2e;
     * false means no handler claimed destSlot.
     */
    public boolean acceptViaBinding(String destSlot, List<Descr> message) {
        if (super.acceptViaBinding(destSlot, message)) {
            return true;
        }
        if (handleREFRESH_TRANSFORMER_COMPONENT_I(destSlot, message)) {
            return true;
        }
        if (handleINPUT_TRANSFORMER_COMPONENT_I(destSlot, message)) {
            return true;
        }
        return false;
    }

    public void setVisible(boolean visible) {

    }

    protected boolean handleINPUT_TRANSFORMER_COMPONENT_I(String destSlot, List<Descr> message) {
        if ("2e".equals(destSlot)) {
            // When disabled, the message is still claimed by returning true, but it is ignored.
            if (this.enabled) {
                Descr descr = Utilities.getDescr(message);
                if (descr == null) {
                    signOut();
                    saveValueOnInputPin(null);
                    sendViaBinding("2f", null);
                } else {
                    // Signs out from the old value, then saves the new one before signIn() so the
                    // subscription uses the new descriptor.
                    signOut();
                    saveValueOnInputPin(descr);
                    signIn();
                    requestBuffer.addRequest(new TransformRequest((ClassInstanceDescr) getComponentDescriptor(), lastValueOnInput), this, ++currentTransformElementRequestIndex);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean handleREFRESH_TRANSFORMER_COMPONENT_I(String destSlot, List<Descr> message) {
        if ("2g".equals(destSlot)) {
            if (this.enabled) {
                // With no stored input there is nothing to transform, so null is sent instead of
                // queuing a request.
                if (lastValueOnInput != null) {
                    requestBuffer.addRequest(new TransformRequest((ClassInstanceDescr) getComponentDescriptor(), lastValueOnInput), this,
                            ++currentTransformElementRequestIndex);
                } else
                    sendViaBinding("2f", null);
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean handleSHOW_COMPONENT_I(String destSlot,
            List<Descr> message) {
        if ("5".equals(destSlot)) {
            return true;
        } else
            return false;
    }

}
