/*
 * Wraps a GWT Button as the runtime's ButtonWidget: clicks go to the ButtonController,
 * confirmation uses the browser's blocking dialog, and text, tooltip, enabled state, visibility
 * and styles map to the matching GWT setters.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.ButtonController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.view.ButtonWidget;

/**
 * Push button of a command component; a click is passed to its controller.
 */
public class GWTButton extends Button implements ButtonWidget {

	private ButtonController myController;

	public GWTButton() {
		addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// setController must have been called before the first click, since the handler
				// uses the stored controller without a check.
				myController.click();
			}
		});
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
		setEnabled(enable);
	}

	@Override
	public void addStyle(String style) {
		// As a dependent style name, the style is appended to the button's primary style name with
		// a hyphen.
		addStyleDependentName(style);
	}

	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}
}
