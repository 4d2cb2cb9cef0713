/*
 * Shows a model element as an optional small icon followed by a single text line built from a
 * name, a separator and a description, all inside one flow panel that also carries the tooltip.
 * Setters store a blank in place of null and call redraw, which rebuilds the panel from the
 * current icon and label. Browser click, double-click and context-menu events are forwarded to a
 * click controller, which must be set before the first such event arrives. Selection and extra
 * styles are dependent style names on the root panel.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.ClickController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.view.ElementWidget;

public class GWTElementWidget extends Composite implements ElementWidget {

	/**
	 * Used directly by onBrowserEvent with no null check, so setController has to run before the
	 * widget can receive clicks.
	 */
	protected ClickController myController;
	/**
	 * Null when no icon URL is set; redraw then leaves the icon out.
	 */
	protected Image smallIcon;
	protected Label label;
	/**
	 * The three text parts are never null once the constructor has run, because every setter
	 * stores a blank instead.
	 */
	protected String nameLabel;
	protected String descriptionLabel;
	protected FlowPanel root;
	protected String separatorLabel;

	public GWTElementWidget(String url, String name, String separator,
			String description, String tooltip) {
		root = new FlowPanel();
		root.setTitle(tooltip);
		nameLabel = (name == null) ? "" : name;
		separatorLabel = (separator == null) ? "" : separator;
		descriptionLabel = (description == null) ? "" : description;
		// Fields are still null at this point, so the label is always created here.
		if (label == null) {
			label = new Label();
			label.addStyleName("EWLabel");
		}
		// The icon has to exist before redraw so that redraw can add it to the panel.
		createAndSetImage(url);
		redraw();
		// The composite wraps the root panel only after its children are in place.
		initWidget(root);
		// Without sinking these events onBrowserEvent would not receive clicks, double-clicks or
		// context menus.
		sinkEvents(Event.ONCLICK | Event.ONDBLCLICK | Event.ONCONTEXTMENU);
	}

	/**
	 * Clearing first keeps the icon ahead of the label and stops either from being added twice.
	 */
	private void redraw() {
		root.clear();
		if (smallIcon != null) {
			root.add(smallIcon);
		}
		if (label != null) {
			root.add(label);
		}
		// The parts are joined by single spaces: name "Order", separator "-", description "new"
		// gives "Order - new", while a name alone gives "Order" followed by two spaces.
		label.setText(nameLabel + " " + separatorLabel + " " + descriptionLabel);
	}

	private void createAndSetImage(String url) {
		// A null or empty URL drops the icon, and the next redraw leaves it out.
		if (url == null || url.isEmpty()) {
			smallIcon = null;
		} else {
			// Prefetching starts the image download before the Image element asks for it.
			Image.prefetch(url);
			// An existing Image is reused so only its URL changes.
			if (smallIcon == null) {
				smallIcon = new Image();
				smallIcon.addStyleName("EWIcon");
			}
			smallIcon.setUrl(url);
		}
	}

	@Override
	public void onBrowserEvent(Event event) {
		if (Event.ONCLICK == event.getTypeInt()) {
			event.preventDefault();
			myController.leftClick();
		} else if (Event.ONDBLCLICK == event.getTypeInt()) {
			myController.leftDoubleClick();
		} else if (Event.ONCONTEXTMENU == event.getTypeInt()) {
			event.preventDefault();
			// Client coordinates plus scroll offsets give page coordinates: clientX 100 with 50px
			// scrolled left gives x = 150.
			myController.rightClick(
					event.getClientX() + Window.getScrollLeft(),
					event.getClientY() + Window.getScrollTop());
		}
	}

	@Override
	public void setName(String name) {
		nameLabel = (name == null) ? "" : name;
		redraw();
	}

	@Override
	public String getName() {
		// The fallback keeps the getter from returning null even if a subclass clears the field.
		return (nameLabel != null) ? nameLabel : "";
	}

	@Override
	public void setDescription(String description) {
		descriptionLabel = (description == null) ? "" : description;
		redraw();
	}

	@Override
	public String getDescription() {
		return (descriptionLabel != null) ? descriptionLabel : "";
	}

	@Override
	public void setSeparator(String separator) {
		separatorLabel = (separator == null) ? "" : separator;
		redraw();
	}

	@Override
	public String getSeparator() {
		return (separatorLabel != null) ? separatorLabel : "";
	}

	@Override
	public void setTooltip(String tooltip) {
		root.setTitle(tooltip);
	}

	@Override
	public void setIconURL(String url) {
		createAndSetImage(url);
		redraw();
	}

	@Override
	public void select() {
		// Marks selection with a dependent style on the root panel, so the style sheet decides how
		// it looks.
		root.addStyleDependentName("selected_subnode");
	}

	@Override
	public void unselect() {
		root.removeStyleDependentName("selected_subnode");
	}

	@Override
	public void setController(Controller controller) {
		this.myController = (ClickController) controller;
	}

	@Override
	public Controller getController() {
		return (Controller) myController;
	}

	@Override
	public void setVisibility(boolean visible) {
		this.setVisible(visible);
	}

	@Override
	public void refresh(Info info) {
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
	public void addStyle(String style) {
		root.addStyleDependentName(style);
	}

	@Override
	public void removeStyle(String style) {
		root.removeStyleDependentName(style);
	}
}
