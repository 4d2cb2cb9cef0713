/*
 * Picks one element out of a descriptor list: it remembers the last list from pin "2v" and the
 * last index from pin "2w", and whenever either arrives it sends the element at that index on pin
 * "2x". No widget is created.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.GetElementAtInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GetElementAtController extends ComponentController {

	public GetElementAtController(GetElementAtInfo info) {
		constructor(info);
	}

	/**
	 * Starts at 0, so a list arriving before any index yields its first element.
	 */
	public int lastIndex;

	public List<Descr> lastValueOnInput = new ArrayList<Descr>();

	@Override
	protected Widget createRepresentative() {
		return null;
	}

	@Override
	public void setVisible(boolean v) {
	}

	@Override
	public boolean acceptViaBinding(String destPin, List<Descr> message) {
		if (super.acceptViaBinding(destPin, message)) {
			return true;
		}

		if (handleINPUT_GET_ELEMENT_AT_I(destPin, message)) {
			return true;
		}

		if (handleINDEX_GET_ELEMENT_AT_I(destPin, message)) {
			return true;
		}

		return false;
	}

	@Override
	protected boolean handleSHOW_COMPONENT_I(String destSlot,
			List<Descr> message) {

		if ("5".equals(destSlot)) {
			return true;
		}

		return false;
	}

	protected boolean handleINPUT_GET_ELEMENT_AT_I(String destSlot,
			List<Descr> message) {

		if ("2v".equals(destSlot)) {
			// While disabled the message is still consumed but neither stored nor forwarded.
			if (enabled) {
				lastValueOnInput = Utilities.getDescrList(message);

				// An index past the end sends null instead: with a three-element list, index 1
				// sends the second element and index 5 sends null; an empty list always sends
				// null.
				if (lastValueOnInput.size() > 0 && lastValueOnInput.size() > lastIndex) {
					sendViaBinding("2x",
							Utilities.asList(lastValueOnInput.get(lastIndex)));
				} else {
					sendViaBinding("2x", null);
				}
			}
			return true;
		}

		return false;
	}

	protected boolean handleINDEX_GET_ELEMENT_AT_I(String destSlot,
			List<Descr> message) {

		if ("2w".equals(destSlot)) {
			if (enabled) {
				// The output is recomputed with the stored list, so the index and the list may
				// arrive in either order.
				lastIndex = (Utilities.getSingleIntegerValue(message));

				if (lastValueOnInput.size() > 0 && lastValueOnInput.size() > lastIndex) {
					sendViaBinding("2x",
							Utilities.asList(lastValueOnInput.get(lastIndex)));
				} else {
					sendViaBinding("2x", null);
				}
			}
			return true;
		}

		return false;
	}


}
