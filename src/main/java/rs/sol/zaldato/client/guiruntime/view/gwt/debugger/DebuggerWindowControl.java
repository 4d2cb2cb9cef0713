/*
 * Builds a non-modal dialog whose three image toggle buttons and collapsible width/height form
 * drive a DebuggerWindow and the shared Debugger.INSTANCE. Turning the debugger on passes the
 * window to Debugger.INSTANCE.start and unlocks the step toggle. Turning it off stops the
 * debugger, disables the window's real-time mode, and resets and locks the step toggle. The step
 * toggle flips step-by-step mode and copies it into the window's real-time setting. Outside code
 * calls debuggerWindowRealTimeIsActive to bring the window up and keep the open/close button's
 * pressed face in line with it.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt.debugger;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.ToggleButton;
import com.google.gwt.user.client.ui.VerticalPanel;

import rs.sol.zaldato.client.FineTuning;
import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.guiruntime.controller.debugger.Debugger;

/**
 * Control dialog of the ZaldaTo debugger.
 */
public class DebuggerWindowControl extends DialogBox {
	/**
	 * Window that every handler shows, hides, resizes or switches real-time mode on; assigned once
	 * in the constructor.
	 */
	private DebuggerWindow dw;
	/**
	 * Kept as a field, unlike the other toggles, so debuggerWindowRealTimeIsActive can press it
	 * when it shows the window.
	 */
	private ToggleButton openClose;
	/**
	 * The help page path is resolved against the GWT module base URL and opened in a new browser
	 * tab.
	 */
	private static final String WHAT_IS_THIS = "<a href=\"" + GWT.getModuleBaseURL() +
			"sol/debugger-help.html\"" + "target=\"_blank\"" + "> What is this?</a><BR><BR>";

	/**
	 * Instantiates a new debugger window control.
	 * 
	 * @param dw
	 *            the debugger window
	 */
	public DebuggerWindowControl(DebuggerWindow dw) {
		this.dw = dw;
		setText("Debugger Control");
		setModal(false);
		VerticalPanel mainPanel = new VerticalPanel();
		HTML whatIsThis = new HTML(WHAT_IS_THIS);
		mainPanel.add(whatIsThis);
		HorizontalPanel toggleButtonsPanel = new HorizontalPanel();
		mainPanel.add(toggleButtonsPanel);
		DisclosurePanel disclosurePanel = new DisclosurePanel("Resizing...");
		mainPanel.add(disclosurePanel);
		// Three rows of two columns: width and height rows with the label in column 0 and the box
		// in column 1, then the Resize button in row 2.
		Grid resizingPanel = new Grid(3, 2);
		disclosurePanel.add(resizingPanel);
		// ToggleButton takes the up face first and the down face second, so the released state
		// shows the off image.
		ToggleButton onOff = new ToggleButton(new Image(Properties.DEBUGGER_OFF),
				new Image(Properties.DEBUGGER_ON));
		onOff.setTitle("Press this toggle button to turn the ZaldaTo Debugger on or off.");
		toggleButtonsPanel.add(onOff);
		openClose = new ToggleButton(new Image(Properties.DEBUGGER_CLOSE), new Image(
				Properties.DEBUGGER_OPEN));
		openClose.setTitle("Press this toggle button to show or hide ZaldaTo Debugger window.");
		toggleButtonsPanel.add(openClose);
		final ToggleButton stepOnOff = new ToggleButton(new Image(Properties.DEBUGGER_STEP_OFF),
				new Image(Properties.DEBUGGER_STEP_ON));
		stepOnOff
				.setTitle("Press this toggle button to enter or leave 'step by step' mode of ZaldaTo Debugger.");
		toggleButtonsPanel.add(stepOnOff);
		// Starts disabled because step mode only applies while the debugger runs; the onOff
		// handler enables it on start and disables it on stop.
		stepOnOff.setEnabled(false);
		Label widthLabel = new Label("Width:");
		resizingPanel.setWidget(0, 0, widthLabel);
		final TextBox widthTextBox = new TextBox();
		// Prefilled with the current FineTuning size, so pressing Resize without edits reapplies
		// that size.
		widthTextBox.setText(new StringBuilder().append(FineTuning.getDebugWindowWidth())
				.toString());
		widthTextBox.setWidth("40px");
		resizingPanel.setWidget(0, 1, widthTextBox);
		Label heightLabel = new Label("Height:");
		resizingPanel.setWidget(1, 0, heightLabel);
		final TextBox heightTextBox = new TextBox();
		heightTextBox.setText(new StringBuilder().append(FineTuning.getDebugWindowHeight())
				.toString());
		heightTextBox.setWidth("40px");
		resizingPanel.setWidget(1, 1, heightTextBox);
		Button resizeButton = new Button();
		resizeButton.setText("Resize");
		resizingPanel.setWidget(2, 0, resizeButton);
		// Top edge, 20px left of the horizontal centre, using integer division; a client width of
		// 1001 gives 1001*1/2 = 500, so x = 480.
		setPopupPosition(Window.getClientWidth() * 1 / 2 - 20, 0);
		setWidget(mainPanel);

		openClose.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Decides from the window's real visibility, not from the toggle's pressed state.
				if (dw.isShowing()) {
					dw.hide();
				} else {
					dw.show();
				}

			}

		});

		onOff.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Branches on the debugger's own on/off state rather than on the button's value.
				if (Debugger.INSTANCE.isOn()) {
					Debugger.INSTANCE.stop();
					dw.setRealTimeEnabled(false);
					// setValue does not raise a click event, so the step handler is not run here;
					// the step button is only released and then locked.
					stepOnOff.setValue(false);
					stepOnOff.setEnabled(false);
				} else {
					Debugger.INSTANCE.start(dw);
					stepOnOff.setEnabled(true);
				}
			}
		});

		stepOnOff.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The window's real-time flag follows the step mode: true when entering
				// step-by-step, false when leaving it.
				if (Debugger.INSTANCE.isStepByStep()) {
					Debugger.INSTANCE.setStepByStep(false);
					dw.setRealTimeEnabled(false);
				} else {
					Debugger.INSTANCE.setStepByStep(true);
					dw.setRealTimeEnabled(true);
				}

			}

		});

		resizeButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				String width = widthTextBox.getText();
				String height = heightTextBox.getText();
				int w, h;
				// Width is parsed first, so if both boxes are bad only the width box gets the
				// error text. No range check is done, so zero or negative numbers reach dw.resize
				// unchanged.
				try {
					w = Integer.parseInt(width);
				} catch (NumberFormatException e) {
					widthTextBox.setText("Illegal value");
					return;
				}
				try {
					h = Integer.parseInt(height);
				} catch (NumberFormatException e) {
					heightTextBox.setText("Illegal value");
					return;
				}
				dw.resize(w, h);

			}
		});

	}

	/**
	 * Debugger window real time is active.
	 */
	public void debuggerWindowRealTimeIsActive() {
		// The real-time tab is selected on every call, but openClose is pressed only when this
		// call is the one that shows the window.
		dw.showRealTimeTab();
		if (!dw.isShowing()) {
			dw.show();
			openClose.setValue(true);
		}
	}

}
