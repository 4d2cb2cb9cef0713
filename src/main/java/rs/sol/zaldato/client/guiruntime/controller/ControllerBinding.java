/*
 * Carries one directed link from a source slot of the sending controller to a destination slot of
 * a receiver, with both slots copied from its binding info. connect also records the link in the
 * receiver's reverseBindings.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentBindingInfo;

public class ControllerBinding{
    public String placeOfCreation;

    public String sourceSlot;

    public String destSlot;

    public ComponentController receiver;

    /**
     * Propagates a message to the destination slot of the receiver.
     * @param message Message to be sent.
     */
    public void propagate(List<Descr> message) {
        // Does nothing before connect or after disconnect, since the receiver is then null.
        if(receiver == null) {
            return;
        }

        receiver.acceptViaBinding(destSlot, message);
    }

    public void connect(ComponentController receiver) {
        this.receiver = receiver;
        receiver.reverseBindings.add(this);
    }

    public void disconnect() {
        receiver = null;
    }

    public ControllerBinding(ComponentBindingInfo info) {
        sourceSlot = info.sourceSlot;
        destSlot = info.destSlot;
        placeOfCreation = info.placeOfCreation;
    }
}
