/*
 * Wraps a drop-down list box as a combo widget driven by a combo controller. A selection change
 * sends the selected index to valueChanged, blur calls focusLost, and Enter calls enterPressed.
 * Clicks are stopped from propagating. The item methods map one-to-one onto ListBox operations by
 * index. Every handler dereferences myController, so setController must come before any user
 * interaction.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.ListBox;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.command.SetFocusCommand;
import rs.sol.zaldato.client.guiruntime.controller.ComboController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.view.ComboWidget;

public class GWTComboWidget extends ListBox implements ComboWidget{
	private ComboController myController;

	public GWTComboWidget() {
		addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				// getSelectedIndex gives -1 when nothing is selected, and that value is passed on
				// unchanged.
				int selectedIndex = getSelectedIndex();
				myController.valueChanged(selectedIndex);
			}
		});
		
		addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				myController.focusLost();
			}
		});
		
		addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				// Called for every key press; only Enter is forwarded.
				if (event.getNativeEvent().getKeyCode() == KeyCodes.KEY_ENTER) {
					myController.enterPressed();
				}
			}
		});
		
		addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {
				// Keeps clicks on the list box from reaching click handlers of enclosing widgets.
				event.stopPropagation();
			}
		});
	}
	
	@Override
	public int getSelectedItem() {
		return getSelectedIndex();
	}

	@Override
	public void addOneItem(String item) {
		addItem(item);
	}

	@Override
	public void addOneItem(int index, String item) {
		insertItem(item, index);
	}

	@Override
	public void removeAllItems() {
		clear();
	}

	@Override
	public void removeOneItem(int index) {
		removeItem(index);
	}

	@Override
	public void removeAllButFirstItem() {
		// This needs at least one item. Only the first item's text is carried over; addItem then
		// sets the item's value to that same text.
		String first = getItemText(0);
		removeAllItems();
		addOneItem(first);
	}

	@Override
	public void setSelectedItem(int index) {
		// Only marks the item as selected. Unlike the label version, it copies no text, and in
		// single-select mode the new selection replaces the old one.
		setItemSelected(index, true);
	}

	@Override
	public void setTextForItem(int index, String text) {
		setItemText(index, text);
	}

	@Override
	public int getNumberOfItems() {
		return getItemCount();
	}

	@Override
	public void enable(boolean enable) {
		setEnabled(enable);
	}

	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void setController(Controller controller) {
		myController = (ComboController) controller;
	}

	@Override
	public void setVisibility(boolean visible) {
		this.setVisible(visible);
	}

	@Override
	public void refresh(Info info) {
		// nothing to do here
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
		// Focus is deferred until the current event handling has finished.
		DeferredCommand.addCommand(new SetFocusCommand(this));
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
