/*
 * Splits input on slot 2i by whether the message holds a descriptor, with 2l reporting which way
 * it went; it has no widget.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.NullFilterInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class NullFilterController extends FilterController {
    public NullFilterController(NullFilterInfo info) {
        constructor(info);
    }

    @Override
    protected boolean handleINPUT_FILTER_COMPONENT_I(String destSlot, List<Descr> message) {
        if ("2i".equals(destSlot)) {
            if (enabled) {
                // A message with no descriptor sends a null message on 2j and true on 2l; one with
                // a descriptor forwards the original message on 2k with false on 2l.
                if (Utilities.getDescr(message) == null) {
                    sendViaBinding("2j", null);
                    sendViaBinding("2l", Utilities.asList(new DataTypeInstanceDescr(Boolean.TRUE)));
                }
                else {
                    sendViaBinding("2k", message);
                    sendViaBinding("2l", Utilities.asList(new DataTypeInstanceDescr(Boolean.FALSE)));
                }
            }
            // A disabled filter still claims the input but sends nothing.
            return true;
        }
        return false;
    }

    @Override
    protected Widget createRepresentative() {
        return null;
    }
}
