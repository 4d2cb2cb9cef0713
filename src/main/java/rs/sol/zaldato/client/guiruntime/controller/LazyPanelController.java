/*
 * Fetches a panel's children from the server only on request and can drop them again. A "1f"
 * message queues a ReadLazyPanelRequest and opens a spinner. The success callback closes the
 * spinner, and load builds the children, connects their bindings, initializes them, replays the
 * last "h" input and sends "1h". Until loaded, connectViaBinding does nothing and getBindingInfo
 * returns the empty list, so the panel stays inert. A "1g" message removes the children and marks
 * the panel unloaded.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentBindingInfo;
import rs.sol.zaldato.client.common.info.LazyPanelInfo;
import rs.sol.zaldato.client.common.requests.LazyPanelResult;
import rs.sol.zaldato.client.common.requests.ReadLazyPanelRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;

/**
 * @hidden
 */
public class LazyPanelController extends PanelController {

    /**
     * Guards connectViaBinding and the load and unload slots; only load sets it to true.
     */
    public boolean isLoaded = false;

    /**
     * Holds the latest input received; it is replayed on "h" once loading finishes
     * and may be null.
     */
    public List<Descr> lastValueOnInputPin;

    /**
     * Replaced by the server's bindings in load; getBindingInfo returns this list.
     */
    public List<ComponentBindingInfo> loadedBindings = new ArrayList<ComponentBindingInfo>();

    /**
     * @hidden
     */
    public LazyPanelController(LazyPanelInfo info) {
        constructor(info);
    }

    public void load(LazyPanelResult result) {
        // A null result is logged and leaves the panel unloaded, so a later "1f" requests the
        // contents again.
        if (result == null) {
            ZaldaToApplication.log(Severity.ERROR, "Lazy panel content is null!");
            return;
        }
        loadedBindings = result.bindings;
        setChildrenStructure(result.children);
        // Must be set before connectViaBinding, whose override ignores the call while isLoaded is
        // false.
        isLoaded = true;
        connectViaBinding(ZaldaToApplication.rootController);
        for (ComponentController child : children) {
            child.initialize();
        }
        // Replays input that arrived before loading; sends null if none did.
        sendViaBinding("h", lastValueOnInputPin);
        sendViaBinding("1h", null);
    }

    @Override
    protected List<ComponentBindingInfo> getBindingInfo() {
        return loadedBindings;
    }

    public void closeSpinningWait() {
        ((SpinningWaitWidget) myRepresentative).closeSpinningWait();
    }

    private void getLazyContents() {
        // The panel's own descriptor, cast to ClassInstanceDescr, identifies what to fetch. The
        // reply comes back through serviceSuccessCallback or serviceFailureCallback.
        Controller.requestBuffer.addRequest(new ReadLazyPanelRequest((ClassInstanceDescr)
                getComponentDescriptor()), this, Properties.IRRELEVANT_REQUEST_INDEX);
        ((SpinningWaitWidget) myRepresentative).openSpinningWait();
    }

    @Override
    public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {
        // A reply that arrives after the panel was destroyed is dropped without closing the
        // spinner or loading.
        if (isDestroyed()) {
            return;
        }
        closeSpinningWait();
        load((LazyPanelResult) result);
    }

    @Override
    public void serviceFailureCallback(Request request, int requestIndex) {
        if (isDestroyed()) {
            return;
        }
        // On failure isLoaded stays false, so a later "1f" tries again.
        closeSpinningWait();
    }

    /**
     * @hidden
     */
    @Override
    public void connectViaBinding(ComponentController root) {
        if (isLoaded) {
            super.connectViaBinding(root);
        }
    }

    /**
     * @hidden
     */
    @Override
    public boolean acceptViaBinding(String destSlot, List<Descr> message) {
        if (!super.acceptViaBinding(destSlot, message)) {
            if (!handleUNLOAD_LAZY_PANEL_I(destSlot, message)) {
                return handleLOAD_LAZY_PANEL_I(destSlot, message);
            }
            return true;
        }
        return true;
    }

    protected boolean handleLOAD_LAZY_PANEL_I(String destSlot, List<Descr> message) {
        if ("1f".equals(destSlot)) {
            // A panel that is already loaded ignores the request.
            if (!isLoaded) {
                getLazyContents();
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean handleUNLOAD_LAZY_PANEL_I(String destSlot, List<Descr> message) {
        if ("1g".equals(destSlot)) {
            // Unloading an unloaded panel does nothing; the stored input and the bindings list are
            // left as they are.
            if (isLoaded) {
                removeChildren();
                isLoaded = false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean handleINPUT_CONTAINER_COMPONENT_R(String destSlot, List<Descr> message) {
        // The input is stored in both states so that load can replay it, but it is forwarded to
        // the children only once loaded.
        if ("h".equals(destSlot)) {
            if (isLoaded) {
                lastValueOnInputPin = message;
                sendViaBinding("h", message);
            } else {
                lastValueOnInputPin = message;
            }
            return true;
        } else {
            return false;
        }
    }

}
