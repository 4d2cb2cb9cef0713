/*
 * Supplies a list controller's elements as the subnodes of the first pin value by queuing a
 * ReadSubnodesRequest. The SubnodesInfo reply provides both the element list and the descriptor.
 * Like the other providers, it uses controller.currentReadElementsRequestIndex so that only the
 * newest request's reply is applied. An empty pin or a failed current request leaves the
 * controller with no elements.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.SubnodesInfo;
import rs.sol.zaldato.client.common.requests.ReadSubnodesRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;

public class SubnodesProvider extends ElementsProvider {



  public SubnodesProvider(Descr initialDescr) {
    super();
    // Wrapped as a one-element list so that an INIT_COMPONENT replay can pass it to
    // provideElements.
    if (initialDescr != null)
      lastValueOnPin = Utilities.asList(initialDescr);
  }




  public void provideElements(List<Descr> valueOnPin) {
    lastValueOnPin = valueOnPin;
    // A null or empty pin gives no elements. The index is incremented so that requests in flight
    // become stale.
    if (valueOnPin == null || valueOnPin.size() == 0)
    {
      ++controller.currentReadElementsRequestIndex;
      ((SpinningWaitWidget) controller.getRepresentative()).closeSpinningWait();
      elements = new ArrayList();
      descr = null;
      controller.provideElementsCallback(true);
      return ;
    }
    Controller.requestBuffer.addRequest(new ReadSubnodesRequest(
            (ClassInstanceDescr) controller.getComponentDescriptor(),
            valueOnPin.get(0)),
              this,++controller.currentReadElementsRequestIndex);
    ((SpinningWaitWidget) controller.getRepresentative()).openSpinningWait();
  }

  public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {

    if (controller.isDestroyed())
      return;

    // A reply for an older request is dropped.
    if (requestIndex  < controller.currentReadElementsRequestIndex)
      return ; // previous value


    ((SpinningWaitWidget) controller.getRepresentative()).closeSpinningWait();

    SubnodesInfo subnodesInfo =  ((SubnodesInfo) result);

    // A null info or a null value list gives an empty list. Otherwise the info's own list is used
    // as is, not copied.
    elements =  subnodesInfo != null && subnodesInfo.getValues() != null ?
                            subnodesInfo.getValues() :
              new ArrayList();
    descr = subnodesInfo != null? subnodesInfo.getDescr() :
            null;
    controller.provideElementsCallback(true);

  }


  public void serviceFailureCallback(Request request, int requestIndex) {

    if (controller.isDestroyed())
      return;

    if (requestIndex < controller.currentReadElementsRequestIndex)
      return; // previous value

    ((SpinningWaitWidget) controller.getRepresentative()).closeSpinningWait();

    elements = new ArrayList();
    descr = null;

    controller.provideElementsCallback(true);

  }
}
