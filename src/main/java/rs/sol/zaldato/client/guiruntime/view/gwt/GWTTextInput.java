/*
 * A TextBox input that tells its InputController when the user has finished an edit. Enter calls
 * focusLost(true). Blur calls focusLost(false), but only when the text differs from oldValue.
 * oldValue holds the last reported or programmatically set text, and update, reset and erase reset
 * it, so text set from code does not cause a blur report. Clicks are kept from bubbling to
 * enclosing elements. setController must run before the user presses Enter or blurs after a
 * change, because both paths call the controller.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.TextBox;

import java.io.Serializable;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.command.SetFocusCommand;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;

public class GWTTextInput extends TextBox implements InputWidget {

    private InputController myController;
    /**
     * Starts null, so the first blur reports even when the box is empty, because the equality
     * check needs a non-null baseline.
     */
    private String oldValue = null;

    public GWTTextInput() {
        // Registers the blur, key-press and click events so they reach onBrowserEvent.
        sinkEvents(Event.ONBLUR | Event.ONKEYPRESS | Event.ONCLICK);
    }

    @Override
    public void onBrowserEvent(Event event) {
        switch (event.getTypeInt()) {
            case Event.ONCLICK:
                // Keeps the click from reaching click handlers on the parent elements.
                event.stopPropagation();
                break;
            case Event.ONKEYPRESS:
                if (event.getKeyCode() == KeyCodes.KEY_ENTER) {
                    // The value is recorded before reporting, so a blur that follows Enter with
                    // the text unchanged returns early and the edit is reported only once.
                    oldValue = getValue();
                    myController.focusLost(true);
                }
                break;
            case Event.ONBLUR:
                // Example: after update("abc"), a blur with nothing typed finds "abc" equal and
                // returns; typing "abd" and then blurring stores "abd" and calls focusLost(false).
                if (oldValue != null && oldValue.equals(getValue())) {
                    return;
                }
                oldValue = getValue();
                myController.focusLost(false);
                break;
        }
    }

    @Override
    public void reset(final Serializable toValue) {
        update(toValue);
    }

    @Override
    public void erase() {
        // Goes through update, so the baseline becomes the empty text and a blur with nothing
        // typed afterwards is not reported.
        update("");
    }

    @Override
    public void update(final Serializable toValue) {
        // toValue must be a String or null; any other Serializable throws ClassCastException.
        setValue((String) toValue);
        // The baseline is read back from the box, so the next blur compares against the text the
        // box actually holds.
        oldValue = getValue();
    }

    @Override
    public Serializable getInputValue() {
        return getValue();
    }

    @Override
    public String getInputValueAsText() {
        return getValue();
    }

    @Override
    public void enable(final boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void setValidationResult(final boolean ok) {
        if (!ok) {
            // Failure adds the validation-failed dependent style and success removes it, so the
            // style tracks only the latest result.
            addStyleDependentName(Properties.VALIDATION_FAILED);
        } else {
            removeStyleDependentName(Properties.VALIDATION_FAILED);
        }
    }

    @Override
    public void setVisibility(final boolean visible) {
        setVisible(visible);
    }

    @Override
    public Controller getController() {
        return myController;
    }

    @Override
    public void setToolTip(final String tooltip) {
        setTitle(tooltip);
    }

    @Override
    public void refresh(final Info info) {
    }

    @Override
    public void setController(final Controller controller) {
        myController = (InputController) controller;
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
        // A SetFocusCommand for this box is scheduled to run after the current browser event has
        // been handled, not immediately.
        Scheduler.get().scheduleDeferred(new SetFocusCommand(this));
    }

    @Override
    public void addStyle(final String style) {
        addStyleDependentName(style);
    }

    @Override
    public void removeStyle(final String style) {
        removeStyleDependentName(style);
    }

    @Override
    public boolean isLabel() {
        // Marks this as an editable input, unlike the label variants, which return true.
        return false;
    }

}
