/*
 * Makes a GWT anchor act as a button. The href is a script URL that does nothing, so a click never
 * navigates, and clicks reach the controller's click only while the enabled flag is true.
 * Disabling keeps the widget clickable in the DOM but adds a CSS class and drops its clicks in
 * onBrowserEvent.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Anchor;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.ButtonController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.view.ButtonWidget;
import rs.sol.zaldato.client.guiruntime.view.EnableDisableWidget;

public class GWTLinkButton extends Anchor implements ButtonWidget, EnableDisableWidget {

	/**
	 * Gives the anchor an href so browsers treat it as a link, while evaluating it leaves the page
	 * unchanged.
	 */
	private static final String DUMMY_LINK = "javascript:void(null)";
	/**
	 * Added as a full style name, not a dependent one, so it stays the same whatever the primary
	 * style is, unlike names passed to addStyle.
	 */
	private static final String DISABLED_LINK = "disabled-link";
	private static final String BUTTON_LINK_STYLE = "button-link";

	private ButtonController myController;
	private boolean enabled;

	public GWTLinkButton() {
		enabled = true;
		addStyleName(BUTTON_LINK_STYLE);
		// Called after the style name so the anchor is both styled and clickable before any events
		// are sunk.
		setHref(DUMMY_LINK);
		sinkEvents(Event.ONCLICK);
	}

	@Override
	public void onBrowserEvent(Event event) {
		// A click while disabled is dropped. setController must have been called before an enabled
		// click, since myController is used without a check.
		if (event.getTypeInt() == Event.ONCLICK && enabled)
			myController.click();
	}

	@Override
	public void setButtonText(String text) {
		setText(text);
	}

	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void refresh(Info info) {
	}

	@Override
	public void setController(Controller controller) {
		myController = (ButtonController) controller;
	}

	@Override
	public void setVisibility(boolean visible) {
		setVisible(visible);
	}

	@Override
	public void openSpinningWait() {
		GWTSpinningWaitManager.open(this);
	}

	@Override
	public void closeSpinningWait() {
		GWTSpinningWaitManager.close(this);
	}

	@Override
	public boolean confirm(String message) {
		// Window.confirm blocks until the user answers and returns true only for OK.
		return Window.confirm(message);
	}

	@Override
	public void setTooltip(String tooltip) {
		setTitle(tooltip);
	}

	@Override
	public void enable(boolean enable) {
		// The CSS class and the enabled flag are updated together, so the look and the click
		// handling in onBrowserEvent stay in step.
		if (!enable)
			addStyleName(DISABLED_LINK);
		else
			removeStyleName(DISABLED_LINK);

		enabled = enable;
	}

	@Override
	public void addStyle(String style) {
		addStyleDependentName(style);
	}

	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}
}
