/*
 * Singleton helpers that add or remove CSS class names on view widgets and ignore a null widget.
 * An application widget gets the class on its rootPanel; any other widget is cast to UIObject.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.UIObject;

import rs.sol.zaldato.client.guiruntime.view.Widget;

public class GWTUtilities {

	/**
	 * Shared instance; the constructor is private, so this is the only one.
	 */
	public static GWTUtilities INSTANCE = new GWTUtilities();

	private GWTUtilities() {
	}

	public void addStyle(Widget w, String style) {
		if (w != null) {
			// Widgets other than application widgets must be UIObjects, or the cast fails.
			if (w instanceof GWTApplicationWidget)
				((GWTApplicationWidget) w).rootPanel.addStyleName(style);
			else {
				((UIObject) w).addStyleName(style);
			}
		}
	}

	public void removeStyle(Widget w, String style) {
		if (w != null) {
			if (w instanceof GWTApplicationWidget)
				((GWTApplicationWidget) w).rootPanel.removeStyleName(style);
			else {
				((UIObject) w).removeStyleName(style);
			}
		}
	}

	/**
	 * Each widget and style pair is handled on its own, so a null widget in one pair does not stop
	 * the other.
	 */
	public void addStyles(Widget w1, String style1, Widget w2, String style2) {
		addStyle(w1, style1);
		addStyle(w2, style2);
	}

	public void removeStyles(Widget w1, String style1, Widget w2, String style2) {
		removeStyle(w1, style1);
		removeStyle(w2, style2);
	}
}
