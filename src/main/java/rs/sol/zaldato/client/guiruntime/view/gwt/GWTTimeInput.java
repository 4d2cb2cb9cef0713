/*
 * A DateBox time field that converts between ClientTime values and the java.util.Date the box
 * holds, shown and parsed in an hours-and-minutes format. oldValue is the last reported or set
 * time. A blur reports only when the parsed time has changed, while Enter always reports and
 * updates oldValue. update and reset set both the box and oldValue, and erase clears the text and
 * nulls oldValue, so the next blur always reports. setController must run before any blur or
 * Enter.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.datepicker.client.DateBox;

import java.io.Serializable;

import rs.sol.zaldato.client.common.datatypes.ClientTime;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.command.SetFocusCommand;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;
import rs.sol.zaldato.client.i18n.DynamicDateTimeFormatFactory;

/**
 * Date box limited to an "H:mm" time format, reporting to its controller on blur and on Enter.
 */
public class GWTTimeInput extends DateBox implements InputWidget {

    private InputController myController;
    private ClientTime oldValue = null;
    PopupPanel spinningWait;

    public GWTTimeInput() {
        // The factory result is cast to DateTimeFormat, and that cast fails if the factory returns
        // another type; "H:mm" is a 24-hour pattern with an unpadded hour, so 09:05 shows as
        // "9:05".
        @SuppressWarnings("deprecation") final DefaultFormat format = new DateBox.DefaultFormat(
                (DateTimeFormat) DynamicDateTimeFormatFactory.getInstance().getFormat("H:mm"));
        setFormat(format);
        // Registers the blur, key-press and click events so they reach onBrowserEvent.
        sinkEvents(Event.ONBLUR | Event.ONKEYPRESS | Event.ONCLICK);
    }

    @Override
    public void onBrowserEvent(final Event event) {
        if (Event.ONBLUR == event.getTypeInt()) {
            // Both times are compared as ClientTime values, so ClientTime's equals decides whether
            // the blur counts as a change.
            final ClientTime newValueClientTime = ClientTime.fromJavaUtilDate(getValue());
            if (oldValue != null && oldValue.equals(newValueClientTime)) {
                return;
            }
            oldValue = ClientTime.fromJavaUtilDate(getValue());
            // Blur uses the no-argument focusLost, unlike Enter which passes true.
            myController.focusLost();
        } else if (event.getTypeInt() == Event.ONKEYPRESS && event.getKeyCode() == KeyCodes.KEY_ENTER) {
            // Enter reports and records the value so the next blur does not repeat it.
            oldValue = ClientTime.fromJavaUtilDate(getValue());
            myController.focusLost(true);
        } else if (event.getTypeInt() == Event.ONCLICK) {
            // Keeps the click from reaching click handlers on the parent elements.
            event.stopPropagation();
        }
    }

    @Override
    public void reset(final Serializable toValue) {
        update(toValue);
    }

    @Override
    public void erase() {
        // Only the inner text is cleared; with oldValue null, the next blur fails the non-null
        // check and reports even if the box is still empty.
        getTextBox().setText("");
        oldValue = null;
    }

    @Override
    public void update(final Serializable toValue) {
        // toValue must be a ClientTime or null; any other type throws ClassCastException.
        setValue(ClientTime.toJavaUtilDate((ClientTime) toValue));
        // The baseline is taken from the box after the value is set, so the next blur compares
        // against what the box now holds.
        oldValue = ClientTime.fromJavaUtilDate(getValue());
    }

    @Override
    public void enable(final boolean enable) {
        setEnabled(enable);
    }

    @Override
    public Serializable getInputValue() {
        // The box's Date is converted to a new ClientTime on every call.
        return ClientTime.fromJavaUtilDate(getValue());
    }

    @Override
    public String getInputValueAsText() {
        // Returns the raw text, which can be typing that does not parse as a time.
        return getTextBox().getText();
    }

    @Override
    public void setValidationResult(final boolean ok) {

    }

    @Override
    public Controller getController() {
        return myController;
    }

    @Override
    public void setController(final Controller controller) {
        myController = (InputController) controller;
    }

    @Override
    public void setToolTip(final String tooltip) {
        setTitle(tooltip);
    }

    @Override
    public void setVisibility(final boolean visible) {
        setVisible(visible);
    }

    @Override
    public void refresh(final Info info) {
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
        // Focus is sent to the inner text box, deferred until the current browser event has been
        // handled.
        Scheduler.get().scheduleDeferred(new SetFocusCommand(getTextBox()));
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
        return false;
    }

}
