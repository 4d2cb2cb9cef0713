/*
 * Provides the shared base for runtime controllers. Each controller pairs an info with a widget
 * built from it, holds outgoing bindings to other controllers and sends messages along them.
 * Static state shared by all controllers holds the widget factory, the spinning wait manager and a
 * request buffer with a nesting counter. Open and close calls must therefore be paired, and only
 * the outermost close flushes. Bindings are resolved through connectViaBinding and dropped again
 * by destroy.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.FineTuning;
import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentBindingInfo;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.controller.debugger.Debugger;
import rs.sol.zaldato.client.guiruntime.controller.rpc.ServiceConsumer;
import rs.sol.zaldato.client.guiruntime.model.RequestBuffer;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitManager;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;
import rs.sol.zaldato.client.guiruntime.view.factory.WidgetFactory;

public abstract class Controller implements ServiceConsumer {
    private static SpinningWaitManager spinningWaitManager;

    public static void setSpinningWaitManager(SpinningWaitManager manager) {
        spinningWaitManager = manager;
    }

    protected boolean destroyed = false;

    public boolean isDestroyed() {
        return destroyed;
    }

    protected static WidgetFactory widgetFactory;

    /**
     * Nesting level of open sending transactions, shared by all controllers; zero means none is
     * open.
     */
    private static int sendingTransactionDepth = 0;

    /**
     * Replaced by a fresh buffer only when the outermost transaction opens.
     */
    public static RequestBuffer requestBuffer;

    public Info myInfo;

    public Widget myRepresentative;

    public static void setWidgetFactory(WidgetFactory factory) {
        widgetFactory = factory;
    }

    protected abstract Widget createRepresentative();

    protected abstract List<ComponentBindingInfo> getBindingInfo();

    public Widget getRepresentative() {
        return myRepresentative;
    }

    public void constructor(Info info) {
        // The info is stored before the widget is built, because createRepresentative
        // implementations read myInfo.
        myInfo = info;
        myRepresentative = createRepresentative();
    }

    public Descr getPrimaryDescriptor() {
        return myInfo != null ? myInfo.primaryDescr : null;
    }

    public void update(Notification notification) {
        // Does nothing by default.
    }

    /**
     * Signs in this controller's listeners. Does nothing by default.
     */
    public void signIn() {
    }

    /**
     * Signs out this controller's listeners. Does nothing by default.
     */
    public void signOut() {
    }

    /**
     * Connects this controller to the receivers of all its bindings.
     * @param root The controller used to look up the receivers.
     */
    public void connectViaBinding(ComponentController root) {
        List<ComponentBindingInfo> bindingInfoList = getBindingInfo();
        if (bindingInfoList == null) {
            return;
        }
        ControllerBinding controllerBinding;
        ComponentController receiver;
        for (ComponentBindingInfo componentBindingInfo : bindingInfoList) {
            controllerBinding = new ControllerBinding(componentBindingInfo);
            receiver = root.findComponentController(componentBindingInfo.dest);
            // A binding whose destination has no controller is logged and not added, so sending on
            // its slot reaches nothing.
            if (receiver == null) {
                logMissingDestination(componentBindingInfo);
                continue;
            }
            controllerBinding.connect(receiver);
            bindings.add(controllerBinding);
        }
    }

    public void sendViaBinding(String sourceSlot, List<Descr> message) {
        boolean sendingOccured = false;
        // Every binding whose source slot matches receives the message, in list order, each
        // wrapped in debugger enter and leave calls. endPropagation is signalled once afterwards,
        // and only if at least one binding matched.
        for (ControllerBinding binding : bindings) {
            if (sourceSlot.equals(binding.sourceSlot)) {
                Debugger.INSTANCE.enterDebugger(this, binding, message);
                binding.propagate(message);
                sendingOccured = true;
                Debugger.INSTANCE.leaveDebugger(this, binding);
            }
        }
        if (sendingOccured) {
            Debugger.INSTANCE.endPropagation(this);
        }
    }

    public void refresh(Info info) {
        myInfo = info;
        myRepresentative.refresh(info);
    }

    public static void openSendingTransaction() {
        // Example: open, open, close, close gives depths 1, 2, 1, 0. A new buffer is created only
        // on the first open and flushed only on the last close.
        if (!isSendingTransactionOpen()) {
            requestBuffer = new RequestBuffer();
        }

        ++sendingTransactionDepth;
    }

    public static void closeSendingTransaction() {
        if (getSendingTransactionDepth() == 1) {
            requestBuffer.flush();
        }

        // Closing with nothing open leaves the depth at zero instead of going negative.
        if (isSendingTransactionOpen()) {
            --sendingTransactionDepth;
        }
    }

    public static int getSendingTransactionDepth() {
        return sendingTransactionDepth;
    }

    public static boolean isSendingTransactionOpen() {
        return getSendingTransactionDepth() > 0;
    }

    public static void rollbackSendingTransaction() {
        // Drops all nesting at once and discards the buffered requests instead of flushing them.
        // The spinning wait manager must already be set.
        sendingTransactionDepth = 0;
        spinningWaitManager.closeAll();
        if (requestBuffer == null) {
            return;
        }
        requestBuffer.reset();
    }

    /**
     * Destroys this controller.
     */
    public void destroy(){
        // Repeated calls return here, so teardown runs at most once.
        if (destroyed) {
            // Already destroyed.
            return;
        }
        destroyed = true;
        // Listeners are signed out and outgoing bindings cleared before the widget is detached, so
        // later sends from this controller find no binding.
        signOut();
        unbind();
        if (myRepresentative != null) {
            if (myRepresentative instanceof SpinningWaitWidget) {
                ((SpinningWaitWidget)myRepresentative).closeSpinningWait();
            }
            myRepresentative.setController(null);
            myRepresentative = null;
        }
        myInfo = null;
    }

    public void unbind() {
        bindings.clear();
    }

    public List<CommandElementController> myCommands = new ArrayList<CommandElementController>();

    public List<ControllerBinding> bindings = new ArrayList<ControllerBinding>();

    public List<ComponentController> getDestinations(String outputPin, int startFromIndexInclusive, int endWithIndexExclusive){
        List<ComponentController> s = new ArrayList<ComponentController>();
        // Scans bindings by index over the half-open range from the first bound to the second,
        // returning the receivers whose source slot equals outputPin. An index outside the list
        // makes get throw.
        for(int i = startFromIndexInclusive; i < endWithIndexExclusive; i++){
            ControllerBinding cb = bindings.get(i);
            if(cb.sourceSlot.equals(outputPin)){
                s.add(cb.receiver);
            }
        }
        return s;
    }

    @Override
    public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {
        // Controllers that issue service requests must override both callbacks, since reaching
        // these throws.
        throw new RuntimeException("This controller does not use service!");
    }

    @Override
    public void serviceFailureCallback(Request request, int requestIndex) {
        throw new RuntimeException("This controller does not use service!");
    }

    protected void logMissingDestination(ComponentBindingInfo componentBindingInfo) {
        if (componentBindingInfo != null) {
            // Logging happens only when FineTuning enables it. A missing descriptor or classifier
            // leaves the id at zero and the class name empty.
            if (FineTuning.getLogMissingController()) {
                long destinationId = 0;
                String destinationClass = "";
                ClassInstanceDescr destinationDescr = (ClassInstanceDescr) componentBindingInfo.dest;
                if (destinationDescr != null && destinationDescr.classifier != null) {
                    destinationId = destinationDescr.id;
                    destinationClass = "" + destinationDescr.classifier.fqName;
                }
                ZaldaToApplication.log(Severity.WARNING, "No destination controller for specified descriptor!\n" +
                        "\tSource controller info: " + myInfo.getClass().getName() + ",\n" +
                        "\tSource slot: " + componentBindingInfo.sourceSlot + ",\n" +
                        "\tDestination controller id: " + destinationId + ",\n" +
                        "\tDestination controller class FQ name: " + destinationClass + ",\n" +
                        "\tDestination slot: " + componentBindingInfo.destSlot + ".");
            }
        }
    }

}
