/*
 * Supplies a list controller's elements from the values of one slot. provideElements takes the
 * first pin value, optionally turns it into a property slot of that object, and queues a
 * ReadSlotRequest whose reply arrives in serviceSuccessCallback or serviceFailureCallback. It
 * shares controller.currentReadElementsRequestIndex with the controller, so only the latest read
 * updates elements and descr. Versions are handled as for plain slot reads: an older reply
 * triggers a re-read, and a newer one publishes a ReadSlotNotification.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.SlotNotFoundException;
import rs.sol.zaldato.client.common.ValuesAsInfoResult;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.notifications.ReadSlotNotification;
import rs.sol.zaldato.client.common.requests.ReadSlotRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.common.requests.SlotRequest;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;

public class SlotValueProvider extends ElementsProvider {




  /**
   * isIndirect and propertyFQName are set only through the setters, which must run before
   * provideElements for indirect reads.
   */
  protected boolean isIndirect;
  protected Integer propertyFQName;

  public SlotValueProvider(Descr initialDescr) {
    super();
    // The initial descriptor is wrapped as a one-element list so that INIT_COMPONENT handling can
    // replay it through provideElements.
    if (initialDescr != null)
      lastValueOnPin = Utilities.asList(initialDescr);
  }




  public void provideElements(List<Descr> valueOnPin) {
    lastValueOnPin = valueOnPin;
    // A null or empty pin gives no elements. The index is incremented so that reads already in
    // flight are discarded.
    if (valueOnPin == null || valueOnPin.size() == 0)
    {
      ++controller.currentReadElementsRequestIndex;
      elements = new ArrayList();
      this.descr = null;
      controller.provideElementsCallback(true);
      return ;
    }
    // Only the first pin value is used, and any further values are ignored.
    Descr descr =
            isIndirect ? new SlotDescr(valueOnPin.get(0), propertyFQName) : valueOnPin.get(0);
    Controller.requestBuffer.addRequest(
            new ReadSlotRequest( (ClassInstanceDescr) controller.getComponentDescriptor(),
        descr, true),
              this,++controller.currentReadElementsRequestIndex);
    ((SpinningWaitWidget) controller.getRepresentative()).closeSpinningWait();

  }


  public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {

    if (controller.isDestroyed())
      return;

    // This reply belongs to an earlier provideElements call and is dropped.
    if (requestIndex < controller.currentReadElementsRequestIndex)
      return ; // previous value



    ((SpinningWaitWidget) controller.getRepresentative()).closeSpinningWait();
    long diff;
    if (result == null) {
      elements = new ArrayList();
      this.descr = null;
      controller.provideElementsCallback(true);
    }
    else if (result instanceof SlotNotFoundException) {
      elements = new ArrayList();
      this.descr = null;      
      controller.provideElementsCallback(true);
      
    }
    else if ((diff = Notifier.checkSlotVersion((SlotDescr)((ReadSlotRequest) request).slot,  ((ValuesAsInfoResult) result).version)) < 0) { // error

      // The reply's version is behind the known one, so the read is retried with the stored pin,
      // which takes a new index.
      provideElements(lastValueOnPin);
    }
    else if (diff == 0L) { // no changes
      this.descr = (SlotDescr) ((SlotRequest) request).slot;

      elements =  ((ValuesAsInfoResult) result).values != null ? new ArrayList (((ValuesAsInfoResult) result).values)
              : new ArrayList();

      controller.provideElementsCallback(true);
    }
    else { // READ and notify
      this.descr = (SlotDescr) ((SlotRequest) request).slot;
      elements =  ((ValuesAsInfoResult) result).values != null ? new ArrayList (((ValuesAsInfoResult) result).values) :
              new ArrayList();


      // The notification carries the values as an info list together with the controller's context
      // descriptor.
      ReadSlotNotification rsn = new ReadSlotNotification(
         this.descr,
         ((ValuesAsInfoResult) result).version,
         true,
         null, ((ValuesAsInfoResult) result).values,
         controller.getContextDescriptor());

      Notifier.Instance().notify(Utilities.asList(rsn));

      controller.provideElementsCallback(true);
    }
  }


  public void serviceFailureCallback(Request request, int requestIndex) {

    if (controller.isDestroyed())
      return;

    if (requestIndex < controller.currentReadElementsRequestIndex)
      return; // previous

    ((SpinningWaitWidget) controller.getRepresentative()).closeSpinningWait();
    // A failed current read leaves the controller with no elements and no descriptor.
    elements = new ArrayList();
    this.descr = null;
    controller.provideElementsCallback(true);

  }

  public void setIndirect(boolean isIndirect) {
    this.isIndirect = isIndirect;
  }

  public void setPropertyFQName(Integer propertyFQName) {
    this.propertyFQName = propertyFQName;
  }





}
