/*
 * Shows HTML content in a widget built from the info and calls signIn right after construction.
 * Binding messages go to the superclass handlers first; pin "u" then replaces the widget's HTML
 * with the single string value of the message.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.HTMLInfo;
import rs.sol.zaldato.client.guiruntime.view.HTMLWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class HTMLController extends ComponentController {

	public HTMLController(HTMLInfo info) {
		constructor(info);
		signIn();
	}

	@Override
	protected Widget createRepresentative() {
		Widget representative = widgetFactory.makeHTMLWidget(this.myInfo);
		representative.setController(this);
		return representative;
	}

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {

		// Returns true as soon as one handler accepts the message, so the superclass handlers take
		// precedence over pin "u".
		if (super.acceptViaBinding(destSlot, message)) {
			return true;
		}

		if (handleHTML_HTML_COMPONENT_I(destSlot, message)) {
			return true;
		}

		return false;
	}

	protected boolean handleHTML_HTML_COMPONENT_I(String destSlot,
			List<Descr> message) {

		if ("u".equals(destSlot)) {

			((HTMLWidget) myRepresentative)
					.setHtmlCode(Utilities.getSingleStringValue(message));
			return true;
		}

		return false;
	}

}
