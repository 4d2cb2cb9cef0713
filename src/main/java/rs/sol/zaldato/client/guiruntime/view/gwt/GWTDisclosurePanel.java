/*
 * Puts a GWT DisclosurePanel, with animation on, behind DisclosurePanelWidget. The panel's open
 * and close events reach the controller as user open and user close. Content, header and styles
 * all go to the inner panel.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.Label;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.DisclosurePanelController;
import rs.sol.zaldato.client.guiruntime.view.DisclosurePanelWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTDisclosurePanel extends Composite implements
		DisclosurePanelWidget {

	DisclosurePanelController myController;
	public DisclosurePanel disclosurePanel = new DisclosurePanel();
	
	public GWTDisclosurePanel() {
		// Both handlers call myController without a null check, so setController must run before
		// the panel opens or closes.
		disclosurePanel.addOpenHandler(new OpenHandler<DisclosurePanel>() {
			public void onOpen(OpenEvent<DisclosurePanel> event) {
				myController.onUserOpen();
			}
		});
		disclosurePanel.addCloseHandler(new CloseHandler<DisclosurePanel>() {
			public void onClose(CloseEvent<DisclosurePanel> event) {
				myController.onUserClose();
			}
		});
		// Animation is turned on before initWidget, so the first open already animates.
		disclosurePanel.setAnimationEnabled(true);
		initWidget(disclosurePanel);
	}
	
	public void open(boolean open) {
		disclosurePanel.setOpen(open);
	}
	
	/**
	 * Each call builds a fresh Label and puts it in place of the current header.
	 */
	public void setHeaderText(String text) {
		Label header = new Label(text);
		disclosurePanel.setHeader(header);
	}
	
	public void add(Widget child) {
		// The child must also be a GWT widget, or the cast throws ClassCastException.
		disclosurePanel.add((com.google.gwt.user.client.ui.Widget)child);
	}
	
	public void remove(Widget child) {
		disclosurePanel.remove((com.google.gwt.user.client.ui.Widget)child);
	}
	
	public void removeAllChildren() {
		disclosurePanel.clear();
	}

	public void setVisibility(boolean visible) {
		setVisible(visible);
	}

	public Controller getController() {
		return myController;
	}
	
	public void setController(Controller controller) {
		// The controller must be a DisclosurePanelController, or the cast throws
		// ClassCastException.
		myController = (DisclosurePanelController)controller;
	}

	public void refresh(Info info) {
	}

	public void addStyle(String style) {
		disclosurePanel.addStyleDependentName(style);
		
	}

	public void removeStyle(String style) {
		disclosurePanel.removeStyleDependentName(style);
		
	}
}
