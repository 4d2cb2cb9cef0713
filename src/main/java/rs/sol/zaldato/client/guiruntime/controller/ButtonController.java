package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ButtonInfo;
import rs.sol.zaldato.client.guiruntime.view.ButtonWidget;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * Command component shown as a button, or as a link when the info asks for it.
 */
public class ButtonController extends CommandController {

	public ButtonController(ButtonInfo info) {
		constructor(info);
	}

	@Override
	protected Widget createRepresentative() {
		// The factory gets the whole info and picks button or link from it.
		Widget representative = widgetFactory.makeButtonWidget(myInfo);
		representative.setController(this);
		return representative;
	}

	@Override
	public void executeCommand() {
		// The spinning wait opens only when there is a command to run; the service callbacks
		// close it.
		super.executeCommand();
		// This runs after super.executeCommand(). The cast needs the button widget to support the
		// spinning wait.
		if (getInfo().commandDescr != null) {
			((SpinningWaitWidget) myRepresentative).openSpinningWait();
		}
	}

	/**
	 * Slot "y" sets the button text from a single string value.
	 */
	@Override
	protected boolean handleTEXT_COMMAND_COMPONENT_I(String destSlot, List<Descr> message) {
		// Text changes go straight to the widget; the info is not updated.
		if ("y".equals(destSlot)) {
			((ButtonWidget) myRepresentative).setButtonText(Utilities.getSingleStringValue(message));
			return true;
		}
		return false;
	}
}
