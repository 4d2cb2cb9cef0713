/*
 * Abstract Boolean value-change handler that carries the CheckBox and integer index it was built
 * with, so a subclass's onValueChange can tell which box and position fired.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt.misc;

import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.CheckBox;

public abstract class TableWidgetValueChangedHandler implements
		ValueChangeHandler<Boolean> {

	CheckBox myCheckBox = null;
	int index;
	
	public TableWidgetValueChangedHandler(CheckBox associatedCheckBox, int idx) {
		myCheckBox=associatedCheckBox;
		index=idx;
	}
	
	public CheckBox getMyCheckBox() {
		return myCheckBox;
	}
	
	public int getIndex() {
		return index;
	}
}
