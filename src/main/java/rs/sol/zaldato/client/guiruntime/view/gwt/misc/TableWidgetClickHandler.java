/*
 * Abstract click handler that keeps the widget it was built for, so a subclass's onClick can reach
 * it through getMyWidget.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt.misc;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Widget;

public abstract class TableWidgetClickHandler implements ClickHandler {
	Widget myWidget;
	
	public TableWidgetClickHandler(Widget w) {
		myWidget = w;
	}
	
	public Widget getMyWidget() {
		return myWidget;
	}
}
