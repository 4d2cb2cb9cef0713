/*
 * Routes a message arriving on slot "2i" to one of two outgoing slots according to its boolean
 * value, then sends the chosen branch as a boolean. While the filter is disabled the message is
 * consumed but nothing is sent. The filter has no widget of its own.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.BooleanFilterInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * A true boolean input passes on "2j", anything else (false, null or a non-boolean) on "2k"; "2l"
 * reports which branch ran.
 */
public class BooleanFilterController extends FilterController {

	public BooleanFilterController(BooleanFilterInfo info) {
		constructor(info);
	}

	@Override
	protected boolean handleINPUT_FILTER_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("2i".equals(destSlot)) {
			if (enabled) {
				if (Boolean.TRUE.equals(Utilities.getSingleBooleanValue(message))) {
					sendViaBinding("2j", message);
					// The branch report goes out after the passed-on message, so receivers on "2l"
					// get it second.
					sendViaBinding("2l", Utilities.asList(new DataTypeInstanceDescr(Boolean.TRUE)));
				} else {
					sendViaBinding("2k", message);
					sendViaBinding("2l", Utilities.asList(new DataTypeInstanceDescr(Boolean.FALSE)));
				}
			}
			// Returns true for "2i" whether or not the filter is enabled; false means the slot
			// belongs to some other handler.
			return true;
		}
		return false;
	}

	@Override
	protected Widget createRepresentative() {
		return null;
	}
}
