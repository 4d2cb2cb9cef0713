/*
 * Base for non-visual filter components: binding messages go to the superclass handlers first,
 * then to the filter input hook, which accepts nothing until a subclass overrides it.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;

public abstract class FilterController extends ComponentController {

	@Override
	public boolean acceptViaBinding(String destPin, List<Descr> message) {
		if (super.acceptViaBinding(destPin, message)) {
			return true;
		}

		if (handleINPUT_FILTER_COMPONENT_I(destPin, message)) {
			return true;
		}

		return false;
	}

	@Override
	public void setVisible(boolean v) {
	}

	protected boolean handleINPUT_FILTER_COMPONENT_I(String destSlot,
			List<Descr> message) {
		return false;
	}

	@Override
	protected boolean handleSHOW_COMPONENT_I(String destSlot, List<Descr> message) {

		// Pin "5" is consumed without effect, as is setVisible, since the filter has no widget.
		if ("5".equals(destSlot)) {
			return true;
		}

		return false;
	}
}
