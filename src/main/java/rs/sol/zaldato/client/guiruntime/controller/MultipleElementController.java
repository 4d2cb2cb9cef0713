/*
 * Base for components that show several elements taken from an elements provider and a slot
 * provider. It registers with the Notifier for each provider's descriptor and routes each incoming
 * notification to updateForElements or updateForSlot by comparing descriptors. Binding messages
 * pass through a chain of handlers, each gated by a hasPin flag. Only the value, clear and reset
 * handlers act at this level, all through the abstract setValue; the rest return false until a
 * subclass overrides them.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;

public abstract class MultipleElementController extends ComponentController {
    // Fields
    public boolean hasPinVALUE_ELEMENTCOMPONENT_IO = false;
    /**
     * Every hasPin flag starts false and must be set true before its handler in acceptViaBinding
     * can run, even when a subclass overrides that handler.
     */
    public boolean hasPinCLEAR_VALUE_ELEMENTCOMPONENT_I = false;
    public boolean hasPinRESET_INPUTKIND_I = false;
    public boolean hasPinELEMENT_SLOTEDITORKIND_I = false;
    public boolean hasPinREFRESH_SLOTEDITORKIND_I = false;
    public boolean hasPinSUBMIT_SLOTEDITORKIND_I = false;
    public boolean hasPinREFRESH_ELEMENTINPUT_I = false;
    public boolean hasPinELEMENT_SUBNODESINPUT_I = false;
    public boolean hasPinCOLLECTION_COLLECTIONINPUT_I = false;
    public boolean hasPinELEMENT_SLOTVALUEINPUT_I = false;
    public boolean hasPinFOCUS_LOST_FIELDEDITOR_O = false;
    public boolean hasPinCHECKED_FIELDEDITOR_IO = false;
    public boolean hasPinUNCHECKED_FIELDEDITOR_IO = false;
    public boolean hasPinSELECTION_MULTIPLEELEMENTWIDGET_IO = false;
    public boolean hasPinSELECT_ALL_MULTIPLEELEMENTWIDGET_I = false;
    public boolean hasPinUNSELECT_ALL_MULTIPLEELEMENTWIDGET_I = false;
    public boolean hasPinFOCUS_FIELD_WIDGET_IO = false;

    public int currentReadElementsRequestIndex = 0;
    public int currentReadComponentInputRequestIndex = 0;
    public int currentReadSlotRequestIndex = 0;
    public int valueLowerMultiplicity;
    public int valueUpperMultiplicity;
    /**
     * Either provider may stay null; every sign-in, sign-out and update path checks for null
     * before using it.
     */
    public ElementsProvider elementsProvider;
    public SlotProvider slotProvider;

    // Helpers
    public void rebuild(boolean connectElements) {
    }

    /**
     * Registers for slot notifications only when a provider exists and returns a non-null
     * descriptor, and otherwise does nothing; the sign-out methods below follow the same rule.
     */
    public void signInForSlot() {
        if (slotProvider == null) {
            return;
        }
        SlotDescr descr = slotProvider.getDescr();
        if (descr != null) {
            Notifier.Instance().signIn(descr, this);
        }
    }

    public void signInForElements() {
        if (elementsProvider == null) {
            return;
        }
        Descr descr = elementsProvider.getDescr();
        if (descr != null) {
            Notifier.Instance().signIn(descr, this);
        }
    }

    public void signOutForSlot() {
        if (slotProvider == null) {
            return;
        }
        SlotDescr descr = slotProvider.getDescr();
        if (descr != null) {
            Notifier.Instance().signOut(descr, this);
        }
    }

    public void signOutForElements() {
        if (elementsProvider == null) {
            return;
        }
        Descr descr = elementsProvider.getDescr();
        if (descr != null) {
            Notifier.Instance().signOut(descr, this);
        }
    }

    // Abstract methods
    public abstract void updateForSlot(Notification notification);

    public abstract void updateForElements(Notification notification);

    /**
     * Signs in for element notifications first and then rebuilds with the given flag; rebuild is
     * empty here, so that step only matters where a subclass overrides it.
     */
    public void provideElementsCallback(boolean connectElements) {
        signInForElements();
        rebuild(connectElements);
    }

    public void readSlotCallback() {
    }

    public void editSlotCallback() {
        throw new RuntimeException("Not Implemented");
    }

    public abstract void setValue(List<Descr> v);

    public void editOperationReport(boolean successful) {
    }

    /**
     * The value that the reset slot 22 restores; it starts empty, so a reset before anything fills
     * it sets an empty value.
     */
    public List<Descr> initialValues = new ArrayList<>();

    @Override
    public void update(Notification notification) {
        // Elements are checked first, so when both providers report the same descriptor only
        // updateForElements runs, and a notification matching neither is ignored. A provider whose
        // descriptor is null never matches, because equals returns false for a null argument.
        if (elementsProvider != null && notification.descr.equals(elementsProvider.getDescr())) {
            updateForElements(notification);
        } else if (slotProvider != null && notification.descr.equals(slotProvider.getDescr())) {
            updateForSlot(notification);
        }
    }

    @Override
    public void signIn() {
        // Each half skips itself when its provider or descriptor is missing, so a component may
        // register for one source, both or neither.
        signInForElements();
        signInForSlot();
    }

    @Override
    public void signOut() {
        signOutForElements();
        signOutForSlot();
    }

    @Override
    public boolean acceptViaBinding(String destSlot, List<Descr> message) {
        if (super.acceptViaBinding(destSlot, message)) {
            return true;
        }
        // The first handler that returns true ends the chain, so this order decides which handler
        // wins when several claim one slot; the focus handler is tried before unselect-all.
        if (hasPinVALUE_ELEMENTCOMPONENT_IO && handleVALUE_ELEMENTCOMPONENT_IO(destSlot, message)) {
            return true;
        }
        if (hasPinCLEAR_VALUE_ELEMENTCOMPONENT_I && handleCLEAR_VALUE_ELEMENTCOMPONENT_I(destSlot, message)) {
            return true;
        }
        if (hasPinRESET_INPUTKIND_I && handleRESET_INPUTKIND_I(destSlot, message)) {
            return true;
        }
        if (hasPinELEMENT_SLOTEDITORKIND_I && handleELEMENT_SLOTEDITORKIND_I(destSlot, message)) {
            return true;
        }
        if (hasPinREFRESH_SLOTEDITORKIND_I && handleREFRESH_SLOTEDITORKIND_I(destSlot, message)) {
            return true;
        }
        if (hasPinSUBMIT_SLOTEDITORKIND_I && handleSUBMIT_SLOTEDITORKIND_I(destSlot, message)) {
            return true;
        }
        if (hasPinREFRESH_ELEMENTINPUT_I && handleREFRESH_ELEMENTINPUT_I(destSlot, message)) {
            return true;
        }
        if (hasPinELEMENT_SUBNODESINPUT_I && handleELEMENT_SUBNODESINPUT_I(destSlot, message)) {
            return true;
        }
        if (hasPinCOLLECTION_COLLECTIONINPUT_I && handleCOLLECTION_COLLECTIONINPUT_I(destSlot, message)) {
            return true;
        }
        if (hasPinELEMENT_SLOTVALUEINPUT_I && handleELEMENT_SLOTVALUEINPUT_I(destSlot, message)) {
            return true;
        }
        if (hasPinCHECKED_FIELDEDITOR_IO && handleCHECKED_FIELDEDITOR_IO(destSlot, message)) {
            return true;
        }
        if (hasPinUNCHECKED_FIELDEDITOR_IO && handleUNCHECKED_FIELDEDITOR_IO(destSlot, message)) {
            return true;
        }
        if (hasPinSELECTION_MULTIPLEELEMENTWIDGET_IO && handleSELECTION_MULTIPLEELEMENTWIDGET_IO(destSlot, message)) {
            return true;
        }
        if (hasPinSELECT_ALL_MULTIPLEELEMENTWIDGET_I && handleSELECT_ALL_MULTIPLEELEMENTWIDGET_I(destSlot, message)) {
            return true;
        }
        if (hasPinFOCUS_FIELD_WIDGET_IO && handleFOCUS_FIELD_WIDGET_IO(destSlot, message)) {
            return true;
        }
        if (hasPinUNSELECT_ALL_MULTIPLEELEMENTWIDGET_I && handleUNSELECT_ALL_MULTIPLEELEMENTWIDGET_I(destSlot, message)) {
            return true;
        }
        return false;
    }

    protected boolean handleVALUE_ELEMENTCOMPONENT_IO(String destSlot, List<Descr> message) {
        if ("1x".equals(destSlot)) {
            // The message is turned into a descriptor list by Utilities.getDescrList before it
            // reaches setValue.
            setValue(Utilities.getDescrList(message));
            return true;
        }
        return false;
    }

    protected boolean handleCLEAR_VALUE_ELEMENTCOMPONENT_I(String destSlot, List<Descr> message) {
        if ("1y".equals(destSlot)) {
            // A new empty list is passed, so clearing never shares a list with initialValues.
            setValue(new ArrayList<>());
            return true;
        }
        return false;
    }

    protected boolean handleRESET_INPUTKIND_I(String destSlot, List<Descr> message) {
        if ("22".equals(destSlot)) {
            // The initialValues list itself is passed, not a copy, so a setValue that keeps or
            // changes the list affects later resets.
            setValue(initialValues);
            return true;
        }
        return false;
    }

    /**
     * Returns false at this level, so the slot is never claimed here even when its pin flag is
     * set; the same holds for each stub handler below until a subclass overrides it.
     */
    protected boolean handleELEMENT_SLOTEDITORKIND_I(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleREFRESH_SLOTEDITORKIND_I(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleSUBMIT_SLOTEDITORKIND_I(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleREFRESH_ELEMENTINPUT_I(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleELEMENT_SUBNODESINPUT_I(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleCOLLECTION_COLLECTIONINPUT_I(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleELEMENT_SLOTVALUEINPUT_I(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleCHECKED_FIELDEDITOR_IO(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleUNCHECKED_FIELDEDITOR_IO(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleSELECTION_MULTIPLEELEMENTWIDGET_IO(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleSELECT_ALL_MULTIPLEELEMENTWIDGET_I(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleUNSELECT_ALL_MULTIPLEELEMENTWIDGET_I(String destSlot, List<Descr> message) {
        return false;
    }

    protected boolean handleFOCUS_FIELD_WIDGET_IO(String destSlot, List<Descr> message) {
        return false;
    }
}
