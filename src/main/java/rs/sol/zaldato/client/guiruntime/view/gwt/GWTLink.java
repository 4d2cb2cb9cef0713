/*
 * Renders a link as a span wrapping a single anchor element. Href, target, caption and visibility
 * live in fields, and every setter stores its value and rebuilds the anchor through updateHTML, so
 * the DOM always matches the fields. A click anywhere in the span is passed to the controller's
 * onClick. open() navigates to href, in the named window when a target is set, otherwise in the
 * current page.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.HTML;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.LinkInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.LinkController;
import rs.sol.zaldato.client.guiruntime.view.LinkWidget;

public class GWTLink extends HTML implements LinkWidget {

	private String href;
	private String target;
	private String caption;
	/**
	 * Visibility is shown through the "hidden" dependent style rather than GWT's setVisible, and
	 * isVisible below returns this flag.
	 */
	private boolean visible;

	private LinkController myController;

	public GWTLink(LinkInfo linkInfo) {
		// The root is a span so that the anchor appended below is its first child element, which
		// is where updateHTML looks for it.
		super(DOM.createSpan());
		href = linkInfo.href;
		target = linkInfo.target;
		caption = linkInfo.caption;
		visible = linkInfo.visible;
		getElement().appendChild(DOM.createAnchor());
		setStylePrimaryName("sol-Link");

		// Without sinking ONCLICK, onBrowserEvent would not receive clicks on this widget.
		sinkEvents(Event.ONCLICK);

		updateHTML();
	}

	private void updateHTML() {
		Element span = getElement();
		// Returns early if the span has no element child, leaving the fields changed but the DOM
		// untouched.
		Element a = span.getFirstChildElement();
		if (a == null)
			return;

		// Null and empty values both remove the attribute, so clearing href leaves a bare anchor
		// rather than href="".
		if (href != null && !href.isEmpty())
			a.setAttribute("href", href);
		else
			a.removeAttribute("href");

		if (target != null && !target.isEmpty())
			a.setAttribute("target", target);
		else
			a.removeAttribute("target");

		if (!visible)
			addStyleDependentName("hidden");
		else
			removeStyleDependentName("hidden");
		// setInnerText puts the caption in as text, so markup in a caption is shown literally
		// rather than parsed.
		a.setInnerText(caption);
	}

	@Override
	public void onBrowserEvent(Event event) {
		// setController must have been called before the first click, since myController is used
		// here without a check.
		if (event.getTypeInt() == Event.ONCLICK)
			myController.onClick();
	}

	public String getHref() {
		return href;
	}

	@Override
	public void setHref(String href) {
		this.href = href;
		updateHTML();
	}

	public String getTarget() {
		return target;
	}

	@Override
	public void setTarget(String target) {
		this.target = target;
		updateHTML();
	}

	public String getCaption() {
		return caption;
	}

	@Override
	public void setCaption(String caption) {
		this.caption = caption;
		updateHTML();
	}

	/**
	 * Returns the stored flag, which only drives the "hidden" style, not the visibility state GWT
	 * itself tracks.
	 */
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisibility(boolean visible) {
		this.visible = visible;
		updateHTML();
	}

	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void setController(Controller controller) {
		myController = (LinkController) controller;
	}

	@Override
	public void refresh(Info info) {
	}

	@Override
	public void open() {
		// A non-empty target opens href in that window with no feature string; otherwise the
		// current page is sent to href.
		if (target != null && !target.isEmpty())
			Window.open(href, target, "");
		else
			Window.Location.assign(href);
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
