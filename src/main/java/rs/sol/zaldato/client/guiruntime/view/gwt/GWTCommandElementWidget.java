/*
 * A command element that highlights itself while the mouse is over it, by adding the "mouseover"
 * dependent style on enter and removing it on leave. It can also show and hide the spinning-wait
 * indicator.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.Event;

import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;

public class GWTCommandElementWidget extends GWTElementWidget implements SpinningWaitWidget {

	public GWTCommandElementWidget(String url, String name, String separator, String description, String tooltip) {
		super(url, name, separator, description, tooltip);
		sinkEvents(Event.ONMOUSEOVER | Event.ONMOUSEOUT);
	}
	
	public void onBrowserEvent(Event event) {
		// The base handling runs first for every event, and the hover styling is applied on top of
		// it.
		super.onBrowserEvent(event);
		if (event.getTypeInt() == Event.ONMOUSEOVER) {
			addStyleDependentName("mouseover");
		} else if (event.getTypeInt() == Event.ONMOUSEOUT) {
			removeStyleDependentName("mouseover");
		}
	}

	@Override
	public void openSpinningWait() {
		GWTSpinningWaitManager.open(this);		
	}

	@Override
	public void closeSpinningWait() {
		GWTSpinningWaitManager.close(this);		
	}
}
