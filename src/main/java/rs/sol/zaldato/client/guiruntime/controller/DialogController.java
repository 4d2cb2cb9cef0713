/*
 * Routes binding messages for a dialog. Container handling inherited from the parent class comes
 * first, then slot "r" sets the caption and slot "s" hides the window; showing on "5" goes through
 * setVisible. The widget comes from the shared widget factory and is linked back to this
 * controller with setController.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.DialogInfo;
import rs.sol.zaldato.client.guiruntime.view.DialogWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * Container shown in its own dialog window. Dialogs hang off the application controller, not off
 * a parent container, so showing one opens its window.
 */
public class DialogController extends ContainerController {

	public DialogController(DialogInfo info) {
		constructor(info);
	}

	@Override
	protected Widget createRepresentative() {
		Widget representative = widgetFactory.makeDialogWidget(myInfo);
		representative.setController(this);
		return representative;
	}

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
		// Inherited slots are tried first, so a slot the parent class accepts never reaches the
		// caption and hide handlers below.
		if (super.acceptViaBinding(destSlot, message)) {
			return true;
		}
		if (handleCAPTION_DIALOG_COMPONENT_I(destSlot, message)) {
			return true;
		}
		return handleHIDE_DIALOG_COMPONENT_I(destSlot, message);
	}

	/**
	 * Slot "5" opens the dialog window.
	 */
	@Override
	protected boolean handleSHOW_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("5".equals(destSlot)) {
			setVisible(true);
			return true;
		}
		return false;
	}

	protected boolean handleCAPTION_DIALOG_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("r".equals(destSlot)) {
			((DialogWidget) myRepresentative).setCaptionText(Utilities.getSingleStringValue(message));
			return true;
		}
		return false;
	}

	protected boolean handleHIDE_DIALOG_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("s".equals(destSlot)) {
			// Hiding uses setVisible(false), the same path that showing uses, rather than calling
			// the widget directly.
			setVisible(false);
			return true;
		}
		return false;
	}
}
