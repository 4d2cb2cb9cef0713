/*
 * Controller for a two-input AND gate with no widget of its own: each enabled write to input slot
 * "2o" or "2p" stores that side's Boolean and re-evaluates. Once both sides hold a value, every
 * further input sends the conjunction on slot "2n". Inputs that arrive while disabled are consumed
 * but not stored.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.AndGateInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * The controller for the AndGate component.
 */
public class AndGateController extends TwoParametersGateController {
    /**
     * Creates an instance of the AndGateController class from the specified AndGateInfo.
     *
     * @param info the specified AndGateInfo instance
     */
    public AndGateController(AndGateInfo info) {
        constructor(info);
    }

    @Override
    protected Widget createRepresentative() {
        return null;
    }

    @Override
    public void doLogicFunctionAndSend() {
        // Nothing is sent until both inputs have been seen at least once; for example A=true with
        // B still null sends nothing, and a later B=false sends false.
        if ((this.lastValueOnA == null) ||
          (this.lastValueOnB == null)) {
            return;
        }
        Boolean output = this.lastValueOnA && this.lastValueOnB;
        this.sendViaBinding("2n", Utilities.asList(new DataTypeInstanceDescr(output)));
    }

    @Override
    public boolean acceptViaBinding(String destSlot, List<Descr> message) {
        // The superclass handlers are tried first, so a slot they claim never reaches the gate's
        // input handlers.
        if (super.acceptViaBinding(destSlot, message)) {
            return true;
        }
        if (handleA_AND_GATE_I(destSlot, message)) {
            return true;
        }
        if (handleB_AND_GATE_I(destSlot, message)) {
            return true;
        }
        return false;
    }

    protected boolean handleA_AND_GATE_I(String destSlot, List<Descr> message) {
        if ("2o".equals(destSlot)) {
            // The slot is claimed even when disabled, so the message is not offered to later
            // handlers; only the stored value and the send are skipped.
            if (enabled) {
                this.lastValueOnA = Utilities.getSingleBooleanValue(message);
                this.doLogicFunctionAndSend();
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean handleB_AND_GATE_I(String destSlot, List<Descr> message) {
        if ("2p".equals(destSlot)) {
            if (enabled) {
                this.lastValueOnB = Utilities.getSingleBooleanValue(message);
                this.doLogicFunctionAndSend();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean handleSHOW_COMPONENT_I(String destSlot, List<Descr> message) {
        // Slot "5" is consumed with no action.
        if ("5".equals(destSlot)) {
            return true;
        } else {
            return false;
        }
    }
}
