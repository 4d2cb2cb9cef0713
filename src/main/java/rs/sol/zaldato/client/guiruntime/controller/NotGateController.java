/*
 * Inverts a boolean that arrives on slot 2m and sends the result on 2n; it has no widget and
 * claims the show slot 5 without acting on it.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.NotGateInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class NotGateController extends OneParameterGateController {
    public NotGateController(NotGateInfo info) {
        constructor(info);
    }

    @Override
    public void doLogicFunctionAndSend() {
        // Nothing is sent while the stored value is null; an input of true sends false, and an
        // input read as null sends nothing.
        if (lastValueOnInput != null) {
            Boolean output = !lastValueOnInput;
            sendViaBinding("2n", Utilities.asList(new DataTypeInstanceDescr(output)));
        }
    }

    @Override
    public boolean acceptViaBinding(String destSlot, List<Descr> message) {
        if (super.acceptViaBinding(destSlot, message)) {
            return true;
        }
        return handleINPUT_NOT_GATE_I(destSlot, message);
    }

    protected boolean handleINPUT_NOT_GATE_I(String destSlot, List<Descr> message) {
        if ("2m".equals(destSlot)) {
            // When disabled the input is claimed, but the stored value stays unchanged and nothing
            // is sent.
            if (enabled) {
                lastValueOnInput = Utilities.getSingleBooleanValue(message);
                doLogicFunctionAndSend();
            }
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

    @Override
    protected Widget createRepresentative() {
        return null;
    }
}
