/*
 * Routes messages by runtime type. An input on slot "2i" goes out on "2j" when it carries a
 * classifier instance whose classifier conforms to the configured type, and on "2k" otherwise.
 * Slot "2l" then reports the outcome as a Boolean.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.ClassifierDescr;
import rs.sol.zaldato.client.common.descr.ClassifierInstanceDescr;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.ConformsToFilterInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class ConformsToFilterController extends FilterController {

  public ConformsToFilterController(ConformsToFilterInfo info) {
    super();
    constructor(info);
  }

  @Override
  protected Widget createRepresentative() {
    // Returns no widget, so a parent container adds nothing to its own widget for this controller.
    return null;
  }

  @Override
  protected boolean handleINPUT_FILTER_COMPONENT_I(String destSlot, List<Descr> message) {
    if ("2i".equals(destSlot)) {
      ClassifierDescr filter = ((ConformsToFilterInfo) myInfo).type;
      // With no type configured, or while disabled, the message is consumed and nothing is sent on
      // any slot.
      if (filter == null || !enabled) {
        return true;
      }
      Descr input = Utilities.getDescr(message);
      // Input that is not a classifier instance, such as a data type value, takes the
      // non-conforming branch.
      if (input instanceof ClassifierInstanceDescr &&
          ((ClassifierInstanceDescr) input).classifier.conformsTo(filter)) {
        sendViaBinding("2j", message);
        sendViaBinding("2l", Utilities.asList(new DataTypeInstanceDescr(Boolean.TRUE)));
      } else {
        sendViaBinding("2k", message);
        sendViaBinding("2l", Utilities.asList(new DataTypeInstanceDescr(Boolean.FALSE)));
      }
      return true;
    } else {
      return false;
    }
  }
}
