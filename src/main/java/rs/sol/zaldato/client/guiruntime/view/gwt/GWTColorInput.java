/*
 * A color entry field that shows the color as hex text in a text box, next to a small panel that
 * displays the color, using its alpha as CSS opacity. The text box reports to the input controller
 * on blur, but only when the text differs from the last value seen. It also reports on Enter, and
 * it stops clicks from propagating. update, reset and erase set both the preview and the text,
 * then record that text in oldValue. The handlers call myController without a null check, so
 * setController must run before the user can interact with the field.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.TextBox;

import java.io.Serializable;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.common.datatypes.ClientColor;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.command.SetFocusCommand;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.ColorPreview;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;

public class GWTColorInput extends Composite implements InputWidget, ColorPreview {
	private static final String NO_COLOR = "Common.noColor";
	private static final String OPACITY = "Common.opacity";
	private InputController myController;
	/**
	 * The last text that was reported or set, compared on blur to skip repeat focusLost calls. It
	 * is null until update or an event sets it, so the first blur always reports.
	 */
	private String oldValue = null;
	
	private FlowPanel panel = new FlowPanel();

	TextBox textBox = new TextBox() {		
		public void onBrowserEvent(Event event) {
			if (event.getTypeInt() == Event.ONBLUR) {
				// A blur with unchanged text returns without calling the controller. Enter always
				// reports, passing true, and also stores the text, so a blur right after it with
				// no edit is skipped.
				if (oldValue != null && oldValue.equals(this.getValue())) {
					return;
				}
				oldValue = this.getValue();
				myController.focusLost();
			} else if (event.getTypeInt() == Event.ONKEYPRESS && event.getKeyCode() == KeyCodes.KEY_ENTER) {
				oldValue = this.getValue();
				myController.focusLost(true);
			} else if (event.getTypeInt() == Event.ONCLICK) {
				// Keeps clicks in the text box from reaching click handlers of enclosing widgets.
				event.stopPropagation();
			}
		}
	};
	AbsolutePanel colorPreview = new AbsolutePanel();

	public GWTColorInput() {	
		colorPreview.setStylePrimaryName("color_preview");
		// The preview starts in the same state that previewColor gives a null color.
		colorPreview.getElement().getStyle().setProperty("background", "none");

		panel.add(textBox);
		panel.add(colorPreview);
		
		// Without sinking these three event types, onBrowserEvent above would never receive them.
		textBox.sinkEvents(Event.ONBLUR | Event.ONKEYPRESS | Event.ONCLICK);

		initWidget(panel);
	}
	
	@Override
	public void previewColor(ClientColor color) {
		if (color != null) {
			colorPreview.getElement().getStyle().setProperty("backgroundColor", color.getHexForCSS());
			// Alpha runs from 0 to 255 and is scaled to a CSS opacity from 0 to 1. For example,
			// alpha 128 gives 128/255 ≈ 0.502. The title shows the raw alpha appended to the
			// opacity label.
			colorPreview.getElement().getStyle().setProperty("opacity", Float.toString(((float)color.getAlpha()) / 255));
			colorPreview.setTitle(ZaldatoClientMessages.get(OPACITY) + color.getAlpha());
		} else {
			colorPreview.getElement().getStyle().setProperty("background", "none");
			colorPreview.setTitle(ZaldatoClientMessages.get(NO_COLOR));
		}
	}

	@Override
	public void reset(Serializable toValue) {
		update(toValue);
	}

	@Override
	public void erase() {
		update(null);
	}

	@Override
	public void update(Serializable toValue) {
		// toValue must be a ClientColor or null, otherwise the cast throws ClassCastException.
		ClientColor color = (ClientColor)toValue;
		previewColor(color);
		if (color != null) {
			String text = color.getHexFormat();
			textBox.setValue(text);
		}
		else {
			previewColor(color);
			textBox.setValue("");
		}
		// Recording the text after setting it means a later blur without edits does not report
		// this programmatic value back to the controller.
		this.oldValue = textBox.getValue();
	}

	@Override
	public Serializable getInputValue() {
		// Returns the raw typed text as a String, not a ClientColor, even though update expects a
		// ClientColor.
		return textBox.getValue();
	}

	@Override
	public String getInputValueAsText() {
		return textBox.getValue();
	}

	@Override
	public void enable(boolean enable) {
		textBox.setEnabled(enable);
	}

	@Override
	public void setValidationResult(boolean ok) {
		if (!ok) {
			textBox.addStyleDependentName(Properties.VALIDATION_FAILED);
		} else {
			textBox.removeStyleDependentName(Properties.VALIDATION_FAILED);
		}
	}

	@Override
	public void setToolTip(String tooltip) {
		this.setTitle(tooltip);
	}

	@Override
	public void setVisibility(boolean visible) {
		this.setVisible(visible);
	}

	@Override
	public void refresh(Info info) {
		// nothing
	}

	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void setController(Controller controller) {
		myController = (InputController)controller;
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
	public void setFocus() {
		// Focus is deferred until the current event handling has finished.
		DeferredCommand.addCommand(new SetFocusCommand(textBox));
	}

	@Override
	public void addStyle(String style) {
		// Styles go on the outer panel as dependent names, not on the text box.
		panel.addStyleDependentName(style);
	}

	@Override
	public void removeStyle(String style) {
		panel.removeStyleDependentName(style);
	}
	
	@Override
	public boolean isLabel() {
		return false;
	}
}
