/*
 * Binds a GWT CheckBox to an InputController: a user click reports valueChanged and then
 * focusLost, while values pushed from the controller through reset, update and erase change the
 * box without reporting back. The text form, validation styling, spinner and focus are handled by
 * the checkbox itself or by helpers of this package.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.CheckBox;

import java.io.Serializable;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.command.SetFocusCommand;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;

/**
 * Check box for a boolean field; a change made by the user is reported as a value change and then
 * as a lost focus.
 */
public class GWTBoolInput extends CheckBox implements InputWidget {

    private InputController myController;

    public GWTBoolInput() {
        // The handler calls the stored controller without a check, so setController must run
        // before the user can change the box.
        addValueChangeHandler(new ValueChangeHandler<Boolean>() {
            @Override
            public void onValueChange(ValueChangeEvent<Boolean> event) {
                myController.valueChanged();
                // Order matters: valueChanged is reported first, then focusLost, for every user
                // change, since a check box has no separate editing phase.
                myController.focusLost();
            }
        });
    }

    @Override
    public void reset(Serializable toValue) {
        update(toValue);
    }

    @Override
    public void erase() {
        setValue(false);
    }

    @Override
    public void update(Serializable toValue) {
        // CheckBox.setValue with one argument does not fire ValueChangeEvent, so programmatic
        // updates do not re-enter the controller; toValue must be a Boolean or the cast fails.
        setValue((Boolean) toValue);
    }

    @Override
    public Serializable getInputValue() {
        return getValue();
    }

    @Override
    public String getInputValueAsText() {
        return String.valueOf(getValue());
    }

    @Override
    public void enable(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void setValidationResult(boolean ok) {
        if (!ok) {
            // VALIDATION_FAILED is added as a dependent style name, so CSS keys off the primary
            // name plus that suffix; a passing result removes it again.
            addStyleDependentName(Properties.VALIDATION_FAILED);
        } else {
            removeStyleDependentName(Properties.VALIDATION_FAILED);
        }
    }

    @Override
    public void setVisibility(boolean visible) {
        setVisible(visible);
    }

    @Override
    public Controller getController() {
        return myController;
    }

    @Override
    public void setToolTip(String tooltip) {
        setTitle(tooltip);
    }

    @Override
    public void refresh(Info info) {
    }

    @Override
    public void setController(Controller controller) {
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
        // The focus request runs as a deferred command, only after the current browser event has
        // finished.
        Scheduler.get().scheduleDeferred(new SetFocusCommand(this));
    }

    @Override
    public void addStyle(String style) {
        addStyleDependentName(style);
    }

    @Override
    public void removeStyle(String style) {
        removeStyleDependentName(style);
    }

    @Override
    public boolean isLabel() {
        return false;
    }
}
