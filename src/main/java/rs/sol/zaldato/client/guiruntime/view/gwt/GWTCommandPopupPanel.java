/*
 * A context menu shown as a popup at (x, y) that stacks the given command widgets vertically with
 * 1px spacing. Passing true makes it auto-hide on clicks outside the popup. A click inside it also
 * hides it, so choosing a command closes the menu. setVisible maps to show and hide.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.List;

import rs.sol.zaldato.client.guiruntime.view.ContextMenu;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTCommandPopupPanel extends PopupPanel implements ContextMenu {
	public GWTCommandPopupPanel(List<Widget> commandElementWidgets, int x, int y) {
		super(true);

		setPopupPosition(x, y);
		sinkEvents(Event.ONCLICK);

		VerticalPanel vp = new VerticalPanel();
		vp.setSpacing(1);

		for (Widget commandElementWidget : commandElementWidgets) {
			// Each entry must also be a GWT Widget, otherwise this cast throws ClassCastException.
			vp.add((com.google.gwt.user.client.ui.Widget)commandElementWidget);
		}

		setWidget(vp);
	}
	
	public void onBrowserEvent(Event event) {
		if (event.getTypeInt() == Event.ONCLICK) {
			this.hide();
		}
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			show();
		} else {
			hide();
		}
	}
}
