/*
 * An HTML input made of a toolbar above a rich text area, with the area's HTML as its value.
 * oldValue holds the HTML last set by update or last reported. On blur, the controller's focusLost
 * is called only when the HTML differs from it, so content that has not changed is not reported
 * again. erase and reset both go through update, which also resets that baseline.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.RichTextArea;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.io.Serializable;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.command.SetFocusCommand;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;

public class GWTWYSIWYGInput extends Composite implements InputWidget {

	/**
	 * It is null until the first update or first reported blur, and a null value makes the first
	 * blur report unconditionally.
	 */
	private String oldValue = null;

	private InputController myController;

	private VerticalPanel rootPanel = new VerticalPanel();

	private RichTextArea rta = new RichTextArea() {

		@Override
		public void onBrowserEvent(Event event) {
			super.onBrowserEvent(event);
			// on blur, notify the controller only if the content has changed
			if (event.getTypeInt() == Event.ONBLUR) {
				// Example: after update("<b>a</b>"), a blur with no edits compares equal and makes
				// no call; typing one character makes the strings differ, so the controller is
				// told once.
				if (oldValue == null || !oldValue.equals(rta.getHTML())) {
					oldValue = rta.getHTML();
					myController.focusLost();
				}
			}
		}
	};

	private RichTextToolbar rtt = new RichTextToolbar(rta);

	public GWTWYSIWYGInput() {
		initWidget(rootPanel);
		rootPanel.addStyleName("html-wysiwyg-component");

		rootPanel.add(rtt);
		rootPanel.add(rta);

		rta.addStyleName("html-text-area");
		rta.setWidth("99.7%");
		rta.setHeight("150px");
	}

	@Override
	public void erase() {
		// Erasing also makes the empty HTML the baseline, so the next blur reports only if the
		// user typed something.
		update("");
	}

	@Override
	public Serializable getInputValue() {
		return rta.getHTML();
	}

	@Override
	public String getInputValueAsText() {
		return rta.getHTML();
	}

	@Override
	public void reset(Serializable toValue) {
		update(toValue);
	}

	@Override
	public void setFocus() {
		// Focus is deferred through DeferredCommand, so it runs after the current event handling
		// finishes.
		DeferredCommand.addCommand(new SetFocusCommand(rta));
	}

	@Override
	public void setToolTip(String tooltip) {
		setTitle(tooltip);
	}

	@Override
	public void setValidationResult(boolean ok) {
		// Failure adds the validation dependent style name, and success removes it.
		if (!ok)
			addStyleDependentName(Properties.VALIDATION_FAILED);
		else {
			removeStyleDependentName(Properties.VALIDATION_FAILED);
		}
	}

	@Override
	public void update(Serializable toValue) {
		// The cast requires toValue to be a String.
		rta.setHTML((String) toValue);
		// Reading the HTML back instead of keeping toValue stores the area's own form of the
		// markup, the same form the blur check compares against.
		oldValue = rta.getHTML();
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
		myController = (InputController) controller;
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
	public void enable(boolean enable) {
		// The toolbar is switched together with the area, so formatting buttons follow the input's
		// enabled state.
		rta.setEnabled(enable);
		rtt.setEnabled(enable);
	}

	@Override
	public void addStyle(String style) {
		addStyleDependentName(style);		
	}

	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);		
	}

	@Override
	public boolean isLabel() {
		return false;
	}
}
