/*
 * Binds one slot of a model object to a multiple-element controller. Read, set, add and remove
 * requests are queued on the shared Controller.requestBuffer, and their replies come back through
 * serviceSuccessCallback and serviceFailureCallback. Each read is tagged with the next value of
 * controller.currentReadSlotRequestIndex, so only the newest read's reply updates the cached slot
 * descriptor and values, and older replies are dropped. Each request opens a spinning wait on a
 * widget, and the matching callback closes that wait and reports success or failure to the
 * controller. The public controller field must be assigned before any request method or callback
 * runs, because all of them use it.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.SlotNotFoundException;
import rs.sol.zaldato.client.common.ValuesResult;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.notifications.ReadSlotNotification;
import rs.sol.zaldato.client.common.requests.AddToSlotRequest;
import rs.sol.zaldato.client.common.requests.HasNotificationsResult;
import rs.sol.zaldato.client.common.requests.ReadSlotRequest;
import rs.sol.zaldato.client.common.requests.RemoveFromSlotRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.common.requests.SetSlotRequest;
import rs.sol.zaldato.client.common.requests.SlotRequest;
import rs.sol.zaldato.client.guiruntime.controller.rpc.EditSlot;
import rs.sol.zaldato.client.guiruntime.controller.rpc.ServiceConsumer;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;

public class SlotProvider implements ServiceConsumer, EditSlot {



  /**
   * Descriptor of the slot from the last accepted read reply. It is null after an empty pin, a
   * missing slot or a failed read.
   */
  protected SlotDescr descr;
  protected HasNotificationsResult             notifications;
  /**
   * When indirect is true, this property is combined with the pin value to build the SlotDescr
   * that is read.
   */
  protected Integer                            propertyFQName;
  protected boolean                            indirect;
  protected boolean                            readOnly;
  protected boolean                            autoSubmit;
  /**
   * Pin value of the latest readSlot call, or the initial descriptor. A reply with an older
   * version re-reads the slot using this value.
   */
  protected Descr                              lastValueOnPin;
  protected boolean                            isPartial;

  /**
   * Assigned from outside after construction. Every request method and callback dereferences it.
   */
  public MultipleElementController             controller;

  /**
   * Does nothing when the slot is read-only. The request carries IRRELEVANT_REQUEST_INDEX because
   * edit replies are not checked against the read index. The spinner opens on the customer's
   * widget, so customer must be a Controller whose representative is a SpinningWaitWidget, and the
   * callback closes it through the request's editSlot.
   */
  public void addValueToSlot(Descr value, EditSlot customer) {
    if (!isReadOnly()) {

      Controller.requestBuffer.addRequest(new AddToSlotRequest(
      (ClassInstanceDescr) controller.getComponentDescriptor(),
      descr, value, customer),
        this,Properties.IRRELEVANT_REQUEST_INDEX);

      ((SpinningWaitWidget) ((Controller) customer).getRepresentative()).
              openSpinningWait();

    }
  }

  /**
   * Mirrors addValueToSlot: it is skipped when read-only, and its spinner opens on the customer's
   * widget.
   */
  public void removeValueFromSlot(Descr value, EditSlot customer) {
    if (!isReadOnly()) {

      Controller.requestBuffer.addRequest(new RemoveFromSlotRequest(
      	(ClassInstanceDescr) controller.getComponentDescriptor(),
      	descr, value, customer),
        this,Properties.IRRELEVANT_REQUEST_INDEX);
      ((SpinningWaitWidget) ((Controller) customer).getRepresentative()).
              openSpinningWait();
    }
  }

  /**
   * Replaces the whole slot content. The spinner opens on this provider's own controller widget,
   * and the SlotRequest branch of the callbacks closes it.
   */
  public void setSlot(List<Serializable> values) {
    if (!isReadOnly()) {
      Controller.requestBuffer.addRequest(
              new SetSlotRequest(
              (ClassInstanceDescr) controller.getComponentDescriptor(),
              descr, values),
        this,Properties.IRRELEVANT_REQUEST_INDEX);
      ((SpinningWaitWidget) controller.getRepresentative()).openSpinningWait();
    }
  }





  /**
   * The pin value is stored even when it is null, so a later version retry or INIT_COMPONENT
   * replay uses the newest pin.
   */
  public void readSlot(Descr valueOnPin) {

    lastValueOnPin = valueOnPin;

    // With no pin there is nothing to read. The index is still incremented so that any read in
    // flight becomes stale, and the state is cleared and reported at once.
    if (valueOnPin == null) {
      ++controller.currentReadSlotRequestIndex;
      ((SpinningWaitWidget) controller.getRepresentative()).closeSpinningWait();
      valuesOnSlot = new ArrayList();
      this.descr = null;
      controller.readSlotCallback();
      return ;
    }
    // When indirect, the pin value is the owning object and the slot is its property
    // propertyFQName. Otherwise the pin value is used as the slot itself.
    Descr descr =
            indirect ? new SlotDescr(valueOnPin, propertyFQName) : valueOnPin;
    // The pre-increment gives this read the highest index. If the index was 4, this read gets 5,
    // and a late reply tagged 4 then fails the requestIndex < 5 check and is ignored.
    Controller.requestBuffer.addRequest(
            new ReadSlotRequest(
              (ClassInstanceDescr) controller.getComponentDescriptor(),
        descr, false),
              this,++controller.currentReadSlotRequestIndex);

    ((SpinningWaitWidget) controller.getRepresentative()).openSpinningWait();

  }

  public SlotDescr getDescr() {
    return descr;
  }

  /**
   * Returns a copy, so callers cannot change the cached list.
   */
  public List<Descr> getValuesOnSlot() {
    return new ArrayList(valuesOnSlot);
  }

  public List<Notification> getNotifications() {
    return notifications.notifications;
  }

  public Descr getLastValueOnPin() {
    return lastValueOnPin;
  }


  public void clearValuesOnSlot() {
    valuesOnSlot.clear();
  }

  public void setValuesOnSlot(List<Descr> newValues) {
    valuesOnSlot.clear();
    if (newValues != null)
      valuesOnSlot.addAll(newValues);
  }

  /**
   * Index -1 appends. Explicit indices from 0 through size inclusive insert, and anything else is
   * silently ignored. With 3 values, index 3 appends and index 4 is dropped.
   */
  public void addValueToValuesOnSlot(Descr value, int index) {
    if (index < -1 || index > valuesOnSlot.size())
      return;
    if (index == -1)
      valuesOnSlot.add(value);
    else
      valuesOnSlot.add(index, value);
  }

  /**
   * Index -1 removes the first element equal to value. Indices from 0 to size-1 remove by position
   * and ignore value. Any other index is ignored.
   */
  public void removeValueFromValuesOnSlot(Descr value, int index) {
    if (index < -1 || index >= valuesOnSlot.size())
      return;
    if (index == -1)
      valuesOnSlot.remove(value);
    else
      valuesOnSlot.remove(index);
  }




  /**
   * Values from the last accepted read. Each read result replaces the list with a new one.
   */
  private List<Descr> valuesOnSlot = new ArrayList();
  /**
   * descr and controller are left unset here. controller must be assigned before use.
   */
  public SlotProvider(Integer propertyFQName,boolean indirect,boolean readOnly,boolean autoSubmit,boolean isPartial,Descr initialDescr) {
    this.propertyFQName = propertyFQName;
    this.indirect = indirect;
    this.autoSubmit = autoSubmit;
    this.readOnly = readOnly;
    this.isPartial = isPartial;
    lastValueOnPin = initialDescr;
  }


  public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {

    // Once the controller is destroyed, replies are ignored and no widget is touched.
    if (controller.isDestroyed())
      return;

    boolean success = true;
    if (request instanceof ReadSlotRequest) {
      // A reply for a read that a newer readSlot has superseded.
      if (requestIndex  < controller.currentReadSlotRequestIndex)
        return ; // previous value

      ((SpinningWaitWidget) controller.getRepresentative()).closeSpinningWait();
      controller.editOperationReport(success);

      long diff ;


      // A null result and a SlotNotFoundException are both treated as an empty slot with no
      // descriptor.
      if (result == null) {
        valuesOnSlot = new ArrayList();
        this.descr = null;
        controller.readSlotCallback();
      }
      else if (result instanceof SlotNotFoundException) {
        valuesOnSlot = new ArrayList();
        this.descr = null;
        controller.readSlotCallback();
      }
      else if ((diff = Notifier.checkSlotVersion((SlotDescr)((ReadSlotRequest) request).slot,  ((ValuesResult) result).version)) < 0) { // error

        // checkSlotVersion returned a negative difference, meaning the reply's version is behind
        // the one known for this slot. The read is issued again with the last pin, which takes a
        // new index.
        readSlot(lastValueOnPin);
      }
      else if (diff == 0L) { // nothing to do read up-to-date
        // The versions match. The values are copied into a fresh list, and null values become an
        // empty list.
        this.descr = (SlotDescr) ((SlotRequest) request).slot;
        valuesOnSlot =  ((ValuesResult) result).getValuesAsDescr() != null ? new ArrayList (((ValuesResult) result).getValuesAsDescr()) :
                new ArrayList();

        controller.readSlotCallback();
      }
      else // other client changed slot
      {
        // A positive difference means the slot changed after the version known here. The values
        // are cached, and a ReadSlotNotification is published to other listeners before the
        // controller is told.
        this.descr = (SlotDescr) ((SlotRequest) request).slot;
        valuesOnSlot =  ((ValuesResult) result).getValuesAsDescr() != null ? new ArrayList (((ValuesResult) result).getValuesAsDescr()) :
                new ArrayList();


        ReadSlotNotification rsn = new ReadSlotNotification(
        this.descr,
        ((ValuesResult) result).version,
        false,
        ((ValuesResult) result).getValuesAsDescr(), null,null);
        Notifier.Instance().notify(Utilities.asList((Notification)rsn));

        controller.readSlotCallback();
      }
    }
    else if (request instanceof AddToSlotRequest) {

      // Closes the spinner on the editSlot carried by the request, which is the customer passed to
      // addValueToSlot.
      AddToSlotRequest addToSlotRequest = (AddToSlotRequest) request;
      ((SpinningWaitWidget) ((Controller) addToSlotRequest.editSlot).
              getRepresentative()).closeSpinningWait();
      controller.editOperationReport(success);
    }
    else if (request instanceof RemoveFromSlotRequest) {

      RemoveFromSlotRequest removeFromSlotRequest = (RemoveFromSlotRequest) request;
      ((SpinningWaitWidget) ((Controller) removeFromSlotRequest.editSlot).
              getRepresentative()).closeSpinningWait();
      controller.editOperationReport(success);
    }
    else if (request instanceof SlotRequest) {
      ((SpinningWaitWidget) controller.getRepresentative()).closeSpinningWait();
      // Any other slot request, such as the set request from setSlot, closes the controller's own
      // spinner.
      controller.editOperationReport(success);
    }
  }


  public void serviceFailureCallback(Request request, int requestIndex) {

    if (controller.isDestroyed())
      return;

    boolean success = false;
    if (request instanceof ReadSlotRequest) {
      if (requestIndex < controller.currentReadSlotRequestIndex)
        return ; // previous value
      ((SpinningWaitWidget) controller.getRepresentative()).closeSpinningWait();
      controller.editOperationReport(success);

      // A failed current read leaves the slot looking empty, the same as a missing slot.
      valuesOnSlot = new ArrayList();
      this.descr = null;
      controller.readSlotCallback();
    }
    else if (request instanceof AddToSlotRequest) {
      AddToSlotRequest addToSlotRequest = (AddToSlotRequest) request;
      ((SpinningWaitWidget) ((Controller) addToSlotRequest.editSlot).
              getRepresentative()).closeSpinningWait();
      controller.editOperationReport(success);
    }
    else if (request instanceof RemoveFromSlotRequest) {
      RemoveFromSlotRequest removeFromSlotRequest = (RemoveFromSlotRequest) request;
      ((SpinningWaitWidget) ((Controller) removeFromSlotRequest.editSlot).
              getRepresentative()).closeSpinningWait();
      controller.editOperationReport(success);
    }
    else if (request instanceof SlotRequest) {
      ((SpinningWaitWidget) controller.getRepresentative()).closeSpinningWait();
      controller.editOperationReport(success);
    }
  }

  public ComponentController getComponentController() {
    return controller;
  }

  public Integer getPropertyFQName() {
    return propertyFQName;
  }

  public boolean isIndirect() {
    return indirect;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public boolean isAutoSubmit() {
    return autoSubmit;
  }

  public boolean isPartial() {
    return isPartial;
  }




}
