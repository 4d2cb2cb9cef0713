/*
 * Shows one message passed along a controller binding as a clickable label in the debugger tree,
 * and keeps one selection shared by all records. Clicking an unselected record clears the
 * highlight of the previously selected one. It then has the window show this record's details,
 * turns its label red, and styles the sender's and receiver's representatives as binding source
 * and destination. Clicking the same record again undoes all of that and leaves nothing selected.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt.debugger;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TreeItem;

import java.util.List;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ControllerBinding;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTUtilities;

public class DebuggerRecord extends FocusPanel {
	Controller source;
	ControllerBinding cb;
	List<Descr> message;
	DebuggerWindow dw;
	TreeItem myItem;
	
	// this static variable hold the reference to the last clicked record
	private static DebuggerRecord currentlySelected;
	
	public Label label;
	
	public DebuggerRecord(DebuggerWindow debuggerWindow, TreeItem item, Controller sender, ControllerBinding binding, List<Descr> m) {
		dw = debuggerWindow;
		myItem = item;
		source = sender;
		cb = binding;
		message = m;
		
		// The label joins the text after the last dot of each class name with its hash code, so a
		// sender of class x.A sending to x.B reads like "A[12] -> B[34]".
		label = new Label(Utilities.getLastSection(source.getClass().getName(), "\\.") + "[" + source.hashCode() + "] -> " + 
							Utilities.getLastSection(cb.receiver.getClass().getName(), "\\.") + "[" + cb.receiver.hashCode() + "]");
		
		// Inside the anonymous handler "this" means the handler, so the record is captured here
		// for the comparison and assignment below.
		final DebuggerRecord thisRecord = this;
		this.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The selection field is static and shared by every record, so matching it means
				// this record is the one currently highlighted.
				if(thisRecord.equals(currentlySelected)) {
					dw.recordUnclicked();
					DOM.setStyleAttribute(thisRecord.label.getElement(), "color", "black");
					
					GWTUtilities.INSTANCE.removeStyles(thisRecord.source.getRepresentative(), Properties.BINDING_SOURCE, thisRecord.cb.receiver.getRepresentative(), Properties.BINDING_DESTINATION);
					currentlySelected = null;
				} else {
					// The field is null before the first click and after a record is deselected,
					// so there may be no previous highlight to undo.
					if(currentlySelected != null) {
						DOM.setStyleAttribute(currentlySelected.label.getElement(), "color", "black");
						
						GWTUtilities.INSTANCE.removeStyles(currentlySelected.source.getRepresentative(), Properties.BINDING_SOURCE, currentlySelected.cb.receiver.getRepresentative(), Properties.BINDING_DESTINATION);
					}
					
					dw.recordClicked(source, cb, message, myItem);
					DOM.setStyleAttribute(label.getElement(), "color", "red");
					GWTUtilities.INSTANCE.addStyles(source.getRepresentative(), Properties.BINDING_SOURCE, cb.receiver.getRepresentative(), Properties.BINDING_DESTINATION);
					currentlySelected = thisRecord;
				}
			}
		});
		
		this.setWidget(label);
	}
}
