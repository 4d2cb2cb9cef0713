/*
 * Puts a GWT DialogBox behind DialogWidget. It holds a single child and centers itself only the
 * first time it is made visible.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.DialogBox;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.DialogController;
import rs.sol.zaldato.client.guiruntime.view.DialogWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTDialog extends DialogBox implements DialogWidget {
	private DialogController myController;
	/**
	 * False until the first visible call; after that the dialog keeps the position it had.
	 */
	private boolean hasBeenShown;
	
	public GWTDialog(boolean autoHide, boolean modal) {
		super(autoHide, modal);
	}
	
	public void add(Widget child) {
		// setWidget holds one widget, so adding a second child replaces the first.
		setWidget((com.google.gwt.user.client.ui.Widget)child);
	}
	
	public void remove(Widget child) {
		remove((com.google.gwt.user.client.ui.Widget)child);
	}
	
	public void removeAllChildren() {
		clear();
	}
	
	public void setCaptionText(String captionText) {
		setText(captionText);
	}
	
	public void refresh(Info info) {
	}
	
	public void setController(Controller controller) {
		myController = (DialogController)controller;
	}

	/**
	 * Centers only on the first show; later shows reuse the last position, so a dialog the user
	 * dragged stays where it was.
	 */
	public void setVisibility(boolean visible) {
		if (visible) {
			if (!hasBeenShown) {
				center();
				hasBeenShown = true;
			}
			show();
		} else {
			hide();
		}
	}
	
	public Controller getController() {
		return myController;
	}

	public void addStyle(String style) {
		addStyleDependentName(style);
	}
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}
}
