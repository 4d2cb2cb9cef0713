/*
 * Shows a picture as an input widget that gives nothing back. Any value passed to update, reset or
 * setURL is used as the image URL. A null or empty URL swaps in the configured no-image picture
 * and a localized alt text. getInputValue and getInputValueAsText return null and an empty string,
 * and enable, focus, validation and refresh do nothing. Tooltip, visibility and style calls go to
 * the GWT image, and spinning-wait calls go to the shared wait manager.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.Image;

import java.io.Serializable;

import rs.sol.zaldato.client.FineTuning;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.FileValueWidget;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;

public class GWTPictureValueInput extends Image implements InputWidget, FileValueWidget {

	/**
	 * Message key looked up through ZaldatoClientMessages for the placeholder's alt text.
	 */
	private static final String NO_IMAGE = "Common.noImage";

	private InputController myController;

	@Override
	public void setUrl(String url) {
		// The given URL is applied first, then overwritten at once when it is null or empty.
		super.setUrl(url);

		if(url == null || url.isEmpty()) {
			super.setUrl(FineTuning.getNoImageURL());
			// Only the placeholder branch sets the alt attribute.
			getElement().setAttribute("alt", ZaldatoClientMessages.get(NO_IMAGE));
		}
	}
	
	@Override
	public void setURL(String url) {
		setUrl(url);
	}

	@Override
	public void enable(boolean enable) {
		//do nothing
	}

	@Override
	public void erase() {
		// Passes through the empty-URL branch of setUrl, so an erased widget shows the placeholder
		// image.
		setUrl("");
	}

	@Override
	public Serializable getInputValue() {
		return null;
	}

	@Override
	public String getInputValueAsText() {
		return "";
	}

	@Override
	public void reset(Serializable toValue) {
		update(toValue);
	}

	@Override
	public void setValidationResult(boolean ok) {
		// do nothing
	}

	@Override
	public void update(Serializable toValue) {
		// The value must be a String URL or null. Any other Serializable makes this cast throw
		// ClassCastException, and null gives the placeholder.
		setUrl((String) toValue);
	}

	@Override
	public void setToolTip(String tooltip) {
		setTitle(tooltip);	
	}

	@Override
	public void setController(Controller controller) {
		// Only an InputController is accepted; any other Controller fails the cast.
		myController = (InputController) controller;
	}

	@Override
	public Controller getController() {
		return myController;
		
	}

	@Override
	public void setVisibility(boolean visible) {
		setVisible(visible);
	}

	@Override
	public void refresh(Info info) {
		// do nothing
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
		// do nothing
	}

	@Override
	public void addStyle(String style) {
		// GWT appends a dependent name to the primary style with a dash, so "error" on "gwt-Image"
		// gives "gwt-Image-error".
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
