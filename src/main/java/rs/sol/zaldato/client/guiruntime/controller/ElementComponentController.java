/*
 * Shows one element as a widget built from the element's presentation in the component's context,
 * and keeps that element in the component info so that later reads replace it. User clicks become
 * outgoing binding messages inside a sending transaction that is rolled back and logged on any
 * throwable. A right click also builds a context menu of command widgets for the element. An
 * incoming "2a" starts a server read whose result updates the widget in place, and a rising
 * request index keeps late answers from overwriting newer ones. Incoming "27", "28" and "29"
 * repeat the matching outgoing message.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.SingleElementComponentInfo;
import rs.sol.zaldato.client.common.info.element.CommandInfo;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info.element.PictureInfo;
import rs.sol.zaldato.client.common.info.element.TextInfo;
import rs.sol.zaldato.client.common.requests.ReadElementRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.view.ContextMenu;
import rs.sol.zaldato.client.guiruntime.view.ElementWidget;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * Component that shows one element, presented in the component's context. Clicks go out on "27",
 * "28" and "29" with the element; a new element arrives on "2a", is read from the server and is
 * echoed on "2a".
 */
public class ElementComponentController extends ComponentController implements ClickController {

	/**
	 * Index of the latest read request; answers to older requests are dropped.
	 */
	public int currentReadElementRequestIndex = 0;

	public ElementComponentController(SingleElementComponentInfo info) {
		constructor(info);
	}

	/**
	 * The element lives in the info, so readElement and the success callback change it there and
	 * every later call sees the new value.
	 */
	protected ElementInfo getElement() {
		return ((SingleElementComponentInfo) myInfo).element;
	}

	protected Descr getElementDescr() {
		ElementInfo element = getElement();
		// Null when no element is set; in that case init sends nothing on "2a".
		return element != null ? element.primaryDescr : null;
	}

	@Override
	protected Widget createRepresentative() {
		ComponentInfo info = (ComponentInfo) myInfo;
		ElementInfo element = ((SingleElementComponentInfo) info).element;
		Descr context = info.contextDescr;
		// Every presentation part is null when there is no element, and the widget then gets empty
		// strings for them.
		PictureInfo smallIconInfo = element != null ? element.getSmallIcon(context) : null;
		TextInfo nameInfo = element != null ? element.getName(context) : null;
		TextInfo separatorInfo = element != null ? element.getSeparator(context) : null;
		TextInfo descriptionInfo = element != null ? element.getDescription(context) : null;
		TextInfo tooltipInfo = element != null ? element.getTooltip(context) : null;
		// The component's own style comes first; the element's style name is added to it.
		TextInfo styleNameInfo = element != null ? element.getStyleName(context) : null;
		String styleName = info.styleName != null ? info.styleName : "";
		if (styleNameInfo != null && styleNameInfo.getValue() != null) {
			// For example, a component style "box" and an element style "warn" give "box warn";
			// with no component style the trim leaves just "warn".
			styleName = (styleName + " " + styleNameInfo.getValue()).trim();
		}
		// The component's own tooltip is used only when the element gives no tooltip info at all.
		Widget representative = widgetFactory.makeElementComponentWidget(
				smallIconInfo != null ? smallIconInfo.getURL() : "",
				nameInfo != null ? nameInfo.getValue() : "",
				separatorInfo != null ? separatorInfo.getValue() : "",
				descriptionInfo != null ? descriptionInfo.getValue() : "",
				tooltipInfo != null ? tooltipInfo.getValue() : (info.tooltip != null ? info.tooltip : ""),
				styleName, info.visible);
		representative.setController(this);
		return representative;
	}

	/**
	 * Unlike createRepresentative, this uses getContextDescriptor, also checks each value for
	 * null, and leaves the style name and visibility untouched. It has no fallback to the
	 * component tooltip.
	 */
	private void updateWidget() {
		ElementInfo element = getElement();
		Descr context = getContextDescriptor();
		ElementWidget widget = (ElementWidget) myRepresentative;
		PictureInfo smallIconInfo = element != null ? element.getSmallIcon(context) : null;
		TextInfo nameInfo = element != null ? element.getName(context) : null;
		TextInfo separatorInfo = element != null ? element.getSeparator(context) : null;
		TextInfo descriptionInfo = element != null ? element.getDescription(context) : null;
		TextInfo tooltipInfo = element != null ? element.getTooltip(context) : null;
		widget.setIconURL(smallIconInfo != null && smallIconInfo.getURL() != null ? smallIconInfo.getURL() : "");
		widget.setName(nameInfo != null && nameInfo.getValue() != null ? nameInfo.getValue() : "");
		widget.setSeparator(separatorInfo != null && separatorInfo.getValue() != null ? separatorInfo.getValue() : "");
		widget.setDescription(descriptionInfo != null && descriptionInfo.getValue() != null ? descriptionInfo.getValue() : "");
		widget.setTooltip(tooltipInfo != null && tooltipInfo.getValue() != null ? tooltipInfo.getValue() : "");
	}

	@Override
	public void leftClick() {
		// Any throwable from the send rolls the transaction back and is logged here, so it does
		// not propagate to the widget that reported the click.
		openSendingTransaction();
		try {
			sendViaBinding("27", Utilities.asList(getElementDescr()));
			closeSendingTransaction();
		} catch (Throwable t) {
			rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "leftClick()", t);
		}
	}

	@Override
	public void leftDoubleClick() {
		openSendingTransaction();
		try {
			sendViaBinding("28", Utilities.asList(getElementDescr()));
			closeSendingTransaction();
		} catch (Throwable t) {
			rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "leftDoubleClick()", t);
		}
	}

	/**
	 * Sends "29" and shows the element's commands, if it has any, in a context menu.
	 */
	@Override
	public void rightClick(int x, int y) {
		openSendingTransaction();
		try {
			sendViaBinding("29", Utilities.asList(getElementDescr()));
			// With no element, or null commands, no menu is shown; an empty list still produces an
			// empty menu.
			List<CommandInfo> commands = getElement() != null ? getElement().getCommands(getContextDescriptor()) : null;
			if (commands != null) {
				List<Widget> contextMenuItems = new ArrayList<Widget>();
				for (CommandInfo commandInfo : commands) {
					// Each command gets its own controller built for this context and element;
					// only its widget is kept for the menu.
					CommandElementController cec = new CommandElementController(
							commandInfo, getContextDescriptor(), getElementDescr());
					contextMenuItems.add(cec.getRepresentative());
				}
				ContextMenu contextMenu = widgetFactory.makeContextMenu(contextMenuItems, x, y);
				contextMenu.setVisible(true);
			}
			closeSendingTransaction();
		} catch (Throwable t) {
			rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "rightClick()", t);
		}
	}

	/**
	 * Reads the presentation of the given element; a null element clears the widget.
	 */
	protected void readElement(Descr element) {
		if (element == null) {
			// Raising the index here makes any read still in flight stale, so its answer cannot
			// bring back the element that was just cleared.
			++currentReadElementRequestIndex;
			((SpinningWaitWidget) myRepresentative).closeSpinningWait();
			((SingleElementComponentInfo) myInfo).element = null;
			updateWidget();
			// The cleared state is echoed on "2a" with a null message.
			sendViaBinding("2a", null);
			return;
		}
		Controller.requestBuffer.addRequest(new ReadElementRequest(
				(ClassInstanceDescr) getComponentDescriptor(), element),
				this, ++currentReadElementRequestIndex);
		((SpinningWaitWidget) myRepresentative).openSpinningWait();
	}

	@Override
	public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {
		// Answers to older reads are ignored. For example, with reads 3 and 4 in flight,
		// currentReadElementRequestIndex is 4, so the answer to read 3 is dropped.
		if (isDestroyed() || requestIndex < currentReadElementRequestIndex) {
			return;
		}
		((SpinningWaitWidget) myRepresentative).closeSpinningWait();
		((SingleElementComponentInfo) myInfo).element = (ElementInfo) result;
		// The result has already replaced the element in the info, so the refreshed widget and the
		// descriptor echoed on "2a" both come from the new element.
		updateWidget();
		sendViaBinding("2a", Utilities.asList(getElementDescr()));
	}

	@Override
	public void serviceFailureCallback(Request request, int requestIndex) {
		// A failed read keeps the previous element and widget; only the spinning wait is closed.
		if (isDestroyed() || requestIndex < currentReadElementRequestIndex) {
			return;
		}
		((SpinningWaitWidget) myRepresentative).closeSpinningWait();
	}

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
		if (super.acceptViaBinding(destSlot, message)) {
			return true;
		}
		if (handleCLICK_SINGLE_ELEMENT_COMPONENT_IO(destSlot, message)) {
			return true;
		}
		if (handleDOUBLE_CLICK_SINGLE_ELEMENT_COMPONENT_IO(destSlot, message)) {
			return true;
		}
		if (handleRIGHT_CLICK_SINGLE_ELEMENT_COMPONENT_IO(destSlot, message)) {
			return true;
		}
		return handleELEMENT_SINGLE_ELEMENT_COMPONENT_IO(destSlot, message);
	}

	/**
	 * At init the element is sent on "2a".
	 */
	@Override
	protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("7".equals(destSlot)) {
			if (getElementDescr() != null) {
				sendViaBinding("2a", Utilities.asList(getElementDescr()));
			}
			return true;
		}
		return false;
	}

	protected boolean handleCLICK_SINGLE_ELEMENT_COMPONENT_IO(String destSlot, List<Descr> message) {
		if ("27".equals(destSlot)) {
			leftClick();
			return true;
		}
		return false;
	}

	protected boolean handleDOUBLE_CLICK_SINGLE_ELEMENT_COMPONENT_IO(String destSlot, List<Descr> message) {
		if ("28".equals(destSlot)) {
			leftDoubleClick();
			return true;
		}
		return false;
	}

	protected boolean handleRIGHT_CLICK_SINGLE_ELEMENT_COMPONENT_IO(String destSlot, List<Descr> message) {
		if ("29".equals(destSlot)) {
			// Unlike "27" and "28", an incoming "29" only re-sends the element, without a
			// transaction and without a context menu.
			sendViaBinding("29", Utilities.asList(getElementDescr()));
			return true;
		}
		return false;
	}

	protected boolean handleELEMENT_SINGLE_ELEMENT_COMPONENT_IO(String destSlot, List<Descr> message) {
		if ("2a".equals(destSlot)) {
			readElement(Utilities.getDescr(message));
			return true;
		}
		return false;
	}
}
