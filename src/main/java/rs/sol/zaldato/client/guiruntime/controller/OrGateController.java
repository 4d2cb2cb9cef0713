/*
 * Ors the last booleans received on slots 2q and 2r and sends the result on 2n; it has no widget.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.OrGateInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class OrGateController extends TwoParametersGateController {
    public OrGateController(OrGateInfo info) {
        constructor(info);
    }

    @Override
    public void doLogicFunctionAndSend() {
        // Output starts only once both inputs hold non-null values, and after that each new input
        // resends using the stored other value; A=false then B=true sends true, and a later
        // A=false sends true again.
        if (lastValueOnA != null && lastValueOnB != null) {
            Boolean output = lastValueOnA || lastValueOnB;
            sendViaBinding("2n", Utilities.asList(new DataTypeInstanceDescr(output)));
        }
    }

    @Override
    public boolean acceptViaBinding(String destSlot, List<Descr> message) {
        if (super.acceptViaBinding(destSlot, message)) {
            return true;
        }
        if (handleA_OR_GATE_I(destSlot, message)) {
            return true;
        }
        if (handleB_OR_GATE_I(destSlot, message)) {
            return true;
        }
        return false;
    }

    protected boolean handleA_OR_GATE_I(String destSlot, List<Descr> message) {
        if ("2q".equals(destSlot)) {
            // When disabled the input is claimed without updating the stored value or sending
            // anything.
            if (enabled) {
                lastValueOnA = Utilities.getSingleBooleanValue(message);
                doLogicFunctionAndSend();
            }
            return true;
        }
        return false;
    }

    protected boolean handleB_OR_GATE_I(String destSlot, List<Descr> message) {
        if ("2r".equals(destSlot)) {
            if (enabled) {
                lastValueOnB = Utilities.getSingleBooleanValue(message);
                doLogicFunctionAndSend();
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean handleSHOW_COMPONENT_I(String destSlot, List<Descr> message) {
        // Slot 5 is claimed and ignored, since there is no widget to show.
        if ("5".equals(destSlot)) {
            return true;
        }
        return false;
    }

    @Override
    protected Widget createRepresentative() {
        return null;
    }
}
