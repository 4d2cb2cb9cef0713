/*
 * Adapts the page's root panel to the runtime's ApplicationWidget interface: children, visibility
 * and styles are applied to that one panel, while scrolling goes to the browser window. The
 * controller is only stored for getController, and refresh does nothing.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.RootLayoutPanel;
import com.google.gwt.user.client.ui.RootPanel;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.ApplicationController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.view.ApplicationWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;
import rs.sol.zaldato.client.guiruntime.view.gwt.debugger.DebuggerWindow;
import rs.sol.zaldato.client.guiruntime.view.gwt.debugger.DebuggerWindowControl;

/**
 * The page itself: top-level components go into the root layout panel when the application uses
 * layout panels, otherwise into the root panel.
 */
public class GWTApplicationWidget implements ApplicationWidget {

	private ApplicationController myController;
	/**
	 * RootLayoutPanel.get() and RootPanel.get() each return GWT's shared instance for the document
	 * body, so every GWTApplicationWidget built with the same flag works on the same panel.
	 */
	public final Panel rootPanel;

	public GWTApplicationWidget(boolean usingLayoutPanels) {
		rootPanel = usingLayoutPanels ? RootLayoutPanel.get() : RootPanel.get();
	}

	@Override
	public void add(Widget child) {
		// The runtime Widget must also be a GWT widget subclass, otherwise the cast throws
		// ClassCastException; remove needs the same.
		rootPanel.add((com.google.gwt.user.client.ui.Widget) child);
	}

	@Override
	public void remove(Widget child) {
		rootPanel.remove((com.google.gwt.user.client.ui.Widget) child);
	}

	@Override
	public void removeAllChildren() {
		rootPanel.clear();
	}

	@Override
	public void scrollTo(int x, int y) {
		Window.scrollTo(x, y);
	}

	@Override
	public void startDebuggerControl() {
		DebuggerWindow dw = new DebuggerWindow();
		DebuggerWindowControl dwc = new DebuggerWindowControl(dw);
		// Each call builds a new window and control pair, and the window is given its control
		// before show is called.
		dw.setController(dwc);
		dwc.show();
	}

	@Override
	public void refresh(Info info) {
	}

	@Override
	public void setController(Controller controller) {
		myController = (ApplicationController) controller;
	}

	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void setVisibility(boolean visible) {
		rootPanel.setVisible(visible);
	}

	@Override
	public void addStyle(String style) {
		// GWT dependent style names are joined to the primary style name with a hyphen, so style
		// "x" on a panel whose primary name is "p" adds the class "p-x".
		rootPanel.addStyleDependentName(style);
	}

	@Override
	public void removeStyle(String style) {
		rootPanel.removeStyleDependentName(style);
	}
}
