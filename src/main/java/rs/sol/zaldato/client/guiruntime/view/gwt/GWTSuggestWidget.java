/*
 * Implements a combo box as a GWT SuggestBox. The list items keeps the item strings in index
 * order, and the suggest oracle holds the same strings. A picked suggestion or changed text goes
 * through valueChanged. Exact matches report their index to the ComboController, blank text
 * reports 0, and any other text gets the validation-failed style and is not reported. Every item
 * edit except the two add methods sets selectedIndex to -1. The controller must be set before the
 * text box loses focus or a value arrives, since the handlers call it directly.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.MultiWordSuggestOracle;
import com.google.gwt.user.client.ui.SuggestBox;
import com.google.gwt.user.client.ui.SuggestOracle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.command.SetFocusCommand;
import rs.sol.zaldato.client.guiruntime.controller.ComboController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.view.ComboWidget;

public class GWTSuggestWidget extends SuggestBox implements ComboWidget {

	/**
	 * The oracle splits suggestions into words at these characters. A query then matches the start
	 * of any word, case-insensitively, so "smi" matches "Anna-Smith".
	 */
	private static final String WORD_SEPARATORS = " -_,.;:|'`\"";
	/**
	 * At most 20 suggestions are listed at once.
	 */
	private static final int SUGGEST_LIMIT = 20;

	private ComboController myController = null;
	private List<String> items = new ArrayList<String>();
	/**
	 * -1 means no item matches. It holds Java's default 0 until something sets it.
	 */
	private int selectedIndex;

	public GWTSuggestWidget(boolean showSuggestions) {
		super(new MultiWordSuggestOracle(WORD_SEPARATORS));

		addSelectionHandler(new SelectionHandler<SuggestOracle.Suggestion>() {

			@Override
			public void onSelection(
					SelectionEvent<com.google.gwt.user.client.ui.SuggestOracle.Suggestion> event) {
				valueChanged(event.getSelectedItem()
						.getReplacementString());
			}
		});

		addValueChangeHandler(new ValueChangeHandler<String>() {

			@Override
			public void onValueChange(ValueChangeEvent<String> event) {
				valueChanged(event.getValue());
			}
		});

		// Only with showSuggestions does focusing open the full item list, sorted, as the default
		// suggestions, with the text selected.
		if(showSuggestions) {
			getTextBox().addFocusHandler(new FocusHandler() {

				@Override
				public void onFocus(FocusEvent event) {
					// A sorted copy is made so items keeps the index order the controller's
					// indices rely on.
					List<String> sorted = new ArrayList<String>(items);
					Collections.sort(sorted);
					getSuggestOracle().setDefaultSuggestionsFromText(sorted);

					showSuggestionList();
					
					getTextBox().selectAll();
				}
			});
		}

		getTextBox().addBlurHandler(new BlurHandler() {
			
			@Override
			public void onBlur(BlurEvent event) {
				// Throws NullPointerException if no controller has been set.
				myController.focusLost();
			}
		});
		
		getTextBox().addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				getTextBox().selectAll();
				// Keeps the click from reaching click handlers on enclosing widgets.
				event.stopPropagation();
			}
		});

		setLimit(SUGGEST_LIMIT);
	}

	public void valueChanged(String newValue) {
		// Blank or whitespace-only text clears the selection locally but reports 0, the same index
		// as the first item.
		if (newValue.trim().equals("")) {
			selectedIndex = -1;
			removeStyleDependentName(Properties.VALIDATION_FAILED);
			myController.valueChanged(0);
		}
		else if (items.contains(newValue)) {
			selectedIndex = items.indexOf(newValue);
			removeStyleDependentName(Properties.VALIDATION_FAILED);
			// contains has just succeeded, so the index is never -1 here.
			myController.valueChanged(selectedIndex == -1 ? 0	: selectedIndex);
		}
		else {
			// The controller is not called, so it keeps the last reported value.
			addStyleDependentName(Properties.VALIDATION_FAILED);
			selectedIndex = -1;
		}
	}
	
	@Override
	public void setFocus() {
		// Deferred so focusing runs after the current event has finished.
		Scheduler.get().scheduleDeferred(new SetFocusCommand(getTextBox()));		
	}

	@Override
	public void addOneItem(String item) {
		items.add(item);
		getSuggestOracle().add(item);
	}

	@Override
	public void addOneItem(int index, String item) {
		// The oracle has no order, so the index affects only items.
		items.add(index, item);
		getSuggestOracle().add(item);
	}

	@Override
	public MultiWordSuggestOracle getSuggestOracle() {
		return (MultiWordSuggestOracle) super.getSuggestOracle();
	}

	@Override
	public int getNumberOfItems() {
		return items.size();
	}

	@Override
	public int getSelectedItem() {
		return selectedIndex;
	}

	@Override
	public void removeAllButFirstItem() {
		// Keeps only the first item. On an empty list nothing changes, including selectedIndex.
		if(items.size() > 0) {
			String first = items.get(0);
			items.clear();
			items.add(first);
			getSuggestOracle().clear();
			getSuggestOracle().add(first);
			selectedIndex = -1;
		}
	}

	@Override
	public void removeAllItems() {
		items.clear();
		getSuggestOracle().clear();
		selectedIndex = -1;
	}

	@Override
	public void removeOneItem(int index) {
		items.remove(index);
		// MultiWordSuggestOracle has no per-item removal, so the oracle is cleared and refilled
		// from items.
		rebuildSuggestions();
	}

	@Override
	public void setSelectedItem(int index) {
		selectedIndex = index;
		// setText fires no value change, so the controller is not told. An index outside items
		// throws IndexOutOfBoundsException.
		getTextBox().setText(items.get(index));
	}

	@Override
	public void setTextForItem(int index, String text) {
		items.set(index, text);
		rebuildSuggestions();
	}

	/**
	 * rebuild suggestions from items
	 */
	private void rebuildSuggestions() {
		getSuggestOracle().clear();
		getSuggestOracle().addAll(items);
		// Clears the selection even when the selected item was untouched; the text box keeps its
		// text.
		selectedIndex = -1;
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
	public void enable(boolean enable) {
		getTextBox().setEnabled(enable);
	}

	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void refresh(Info info) {
		//do nothing
	}

	@Override
	public void setController(Controller controller) {
		myController = (ComboController) controller;
	}

	@Override
	public void setVisibility(boolean visible) {
		setVisible(visible);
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
