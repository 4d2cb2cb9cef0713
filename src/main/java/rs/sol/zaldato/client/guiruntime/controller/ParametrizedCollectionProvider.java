/*
 * Supplies elements to a controller by asking the server for them. provideElements queues a
 * ReadComponentInputRequest for the stored input, tagged with a freshly incremented request index,
 * and opens a spinner. Each callback closes the spinner, stores the received or empty element list
 * and notifies the controller. Responses that arrive after the controller is destroyed, or that
 * carry an older index, are dropped, so only the latest request updates the elements.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.requests.ReadComponentInputRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;

public class ParametrizedCollectionProvider extends ElementsProvider {

    protected Descr input;

    @Override
    public void provideElements(List<Descr> valueOnPin) {
        // The pre-increment gives each request a new index. For example, calls tagged 4 and then 5
        // make a late response for 4 stale.
        Controller.requestBuffer.addRequest(new ReadComponentInputRequest((ClassInstanceDescr) input), this,
                ++controller.currentReadComponentInputRequestIndex);
        ((SpinningWaitWidget) controller.getRepresentative()).openSpinningWait();
    }

    /**
     * Must be set before provideElements, which casts this value to ClassInstanceDescr.
     */
    public void setInput(Descr input) {
        this.input = input;
    }

    @Override
    public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {
        if (controller.isDestroyed() || (requestIndex < controller.currentReadComponentInputRequestIndex)) {
            return;
        }
        ((SpinningWaitWidget) controller.getRepresentative()).closeSpinningWait();
        List<ElementInfo> elementList = (List<ElementInfo>) result;
        // A null result is treated as an empty list, so consumers never see null elements.
        elements = elementList != null ? elementList : new ArrayList<ElementInfo>();
        descr = null;
        controller.provideElementsCallback(true);
    }

    @Override
    public void serviceFailureCallback(Request request, int requestIndex) {
        // A failure is shown as an empty element list rather than keeping stale elements.
        if (controller.isDestroyed() || (requestIndex < controller.currentReadComponentInputRequestIndex)) {
            return;
        }
        ((SpinningWaitWidget) controller.getRepresentative()).closeSpinningWait();
        elements = new ArrayList<ElementInfo>();
        descr = null;
        controller.provideElementsCallback(true);
    }

}
