package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.BufferInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * Non-visual buffer: keeps the last value received on "2d" and sends it on "2c" when "2b" arrives,
 * and also at init when sendOnInit is set. It starts with the input of its info.
 */
public class BufferController extends ComponentController {

	protected List<Descr> buffered;

	public BufferController(BufferInfo info) {
		constructor(info);
		// Until "2d" arrives, both "2b" and init send this starting list.
		buffered = info.input;
	}

	@Override
	protected Widget createRepresentative() {
		return null;
	}

	/**
	 * Ignored: this component has no widget to show or hide.
	 */
	@Override
	public void setVisible(boolean v) {
	}

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
		// Base slots are tried first, so a base handler would win over a buffer slot of the same
		// name.
		if (super.acceptViaBinding(destSlot, message)) {
			return true;
		}
		if (handleINPUT_BUFFER_COMPONENT_I(destSlot, message)) {
			return true;
		}
		return handleSEND_BUFFER_COMPONENT_I(destSlot, message);
	}

	@Override
	protected boolean handleSHOW_COMPONENT_I(String destSlot, List<Descr> message) {
		// Pin "5" is consumed without action because there is no widget to show.
		return "5".equals(destSlot);
	}

	@Override
	protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("7".equals(destSlot)) {
			// With sendOnInit unset, init sends nothing but still consumes "7".
			if (((BufferInfo) myInfo).sendOnInit) {
				sendViaBinding("2c", buffered);
			}
			return true;
		}
		return false;
	}

	protected boolean handleINPUT_BUFFER_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("2d".equals(destSlot)) {
			// The latest message replaces the last one; nothing is queued, and an empty message is
			// stored as it is.
			buffered = message;
			return true;
		}
		return false;
	}

	protected boolean handleSEND_BUFFER_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("2b".equals(destSlot)) {
			// Sending does not clear the buffer, so each "2b" sends the same value again until
			// "2d" changes it.
			sendViaBinding("2c", buffered);
			return true;
		}
		return false;
	}
}
