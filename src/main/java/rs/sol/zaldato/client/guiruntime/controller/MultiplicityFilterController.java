/*
 * Passes or rejects a descriptor list arriving on slot 2i by its size against the bounds in
 * MultiplicityFilterInfo. A list that fits goes out on 2j and one that does not goes out on 2k,
 * followed in both cases by a boolean on 2l. It has no widget.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.MultiplicityFilterInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class MultiplicityFilterController extends FilterController {
    public MultiplicityFilterController(MultiplicityFilterInfo info) {
        constructor(info);
    }

    @Override
    protected boolean handleINPUT_FILTER_COMPONENT_I(String destSlot, List<Descr> message) {
        if ("2i".equals(destSlot)) {
            if (enabled) {
                List<Descr> ds = Utilities.getDescrList(message);
                // A null list counts as size zero.
                int inputSize = ds != null ? ds.size() : 0;
                int lowerMultiplicityFilter = ((MultiplicityFilterInfo) myInfo).lowerBound;
                int upperMultiplicityFilter = ((MultiplicityFilterInfo) myInfo).upperBound;
                // A bound of -1 turns that side off; with bounds 1 and 3, lists of 1, 2 or 3
                // elements go to 2j with true on 2l, while 0 or 4 elements go to 2k with false.
                boolean considerLowerFilter = lowerMultiplicityFilter != -1;
                boolean considerUpperFilter = upperMultiplicityFilter != -1;

                if ((considerLowerFilter && inputSize < lowerMultiplicityFilter) ||
                        (considerUpperFilter && inputSize > upperMultiplicityFilter)) {
                    sendViaBinding("2k", message);
                    sendViaBinding("2l", Utilities.asList(new DataTypeInstanceDescr(Boolean.FALSE)));
                }
                else {
                    sendViaBinding("2j", message);
                    sendViaBinding("2l", Utilities.asList(new DataTypeInstanceDescr(Boolean.TRUE)));
                }
            }
            // While disabled the input is still claimed, but nothing is sent.
            return true;
        }
        return false;
    }

    @Override
    protected Widget createRepresentative() {
        return null;
    }
}
