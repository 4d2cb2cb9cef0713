/*
 * Tracks the selection of element controllers for a multiple-element controller and enforces the
 * inclusive lower and upper selection multiplicities. It also handles inbound binding messages
 * that reload elements or change the selection. Every selection change goes through
 * selectionChanged, which sends the selected descriptors out on "1q", calls the subclass hook, and
 * posts a warning when the count is out of bounds. Element reloads clear the selection before
 * asking elementsProvider for new elements.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.view.ElementWidget;

public abstract class SubnodesController extends MultipleElementController implements SelectionContainer {

  /**
   * Inclusive bounds on how many elements may be selected.
   */
  public int selectionLowerMultiplicity;
  public int selectionUpperMultiplicity;


  protected void selectController(ElementController controller) {
    // Ignoring duplicates keeps each controller in the list at most once.
    if (selectedElements.contains(controller))
      return;
    selectedElements.add(controller);
    ((ElementWidget) controller.getRepresentative()).select();
  }

  protected void unselectController(ElementController controller) {
    selectedElements.remove(controller);
    ((ElementWidget) controller.getRepresentative()).unselect();
  }

  protected abstract void selectAllControllers();


  protected void unselectAllControllers() {
    for (ElementController controller : selectedElements) {
      ((ElementWidget)controller.getRepresentative()).unselect();
    }
    selectedElements.clear();
  }

  /**
   * Gathers the primary descriptors in selection order, publishes them, and then checks the count.
   */
  protected List<Descr> selectionChanged() {

    List<Descr> selectedElementsDescriptors = new ArrayList();
    for (ElementController element : selectedElements) {
      selectedElementsDescriptors.add(element.getPrimaryDescriptor());
    }
    sendViaBinding("1q", selectedElementsDescriptors);
    selectionChangedSpecific(selectedElementsDescriptors);
    
    
    int numberOfSelectedElements = selectedElements.size();
    // The list is sent even when the count is out of bounds. With bounds 1 and 3 and nothing
    // selected, the warning is still posted.
    if (numberOfSelectedElements < selectionLowerMultiplicity
            || numberOfSelectedElements > selectionUpperMultiplicity) {
      ZaldaToApplication.
              addMessage(Properties.MULTIPLICITY_VIOLATION,
              1, 100);
    }
    
    return selectedElementsDescriptors;
  }

  protected abstract void setSelection(List<Descr> selection);


  /**
   * Toggles one controller. It returns false, with no change, when the toggle would break a bound.
   */
  protected boolean changeSelectionConsiderMultiplicity(ElementController controller) {
      if (selectedElements.contains(controller)) {
        // Unselecting would drop below the lower bound. With a lower bound of 1 and one element
        // selected, the request is refused.
        if (selectedElements.size() <= selectionLowerMultiplicity) {
                ZaldaToApplication.
                        addMessage(Properties.LOWER_MULTIPLICITY_VIOLATION,
                        1, 100);
          return false;
        }
        unselectController(controller);
      } else if ( selectionUpperMultiplicity == 1  && selectedElements.size() > 0) { 
	// In single-selection mode, choosing another element replaces the current one instead of being
	// refused.
	unselectAllControllers();
        selectController(controller);
      } else {
        // With an upper bound of 2 and two elements selected, a third selection is refused.
        if (selectedElements.size() >= selectionUpperMultiplicity) {
                ZaldaToApplication.
                        addMessage(Properties.UPPER_MULTIPLICITY_VIOLATION,
                        1, 100);
          return false;
        }
         selectController(controller);
      }
      return true;
  }

  protected List<ElementController> selectedElements = new ArrayList();


  public void change(ElementController ec) {
     if (changeSelectionConsiderMultiplicity(ec))
        selectionChanged();
  }

  public void unselect(ElementController controller) {
    unselectController(controller);
    selectionChanged();
  }

  protected abstract void selectionChangedSpecific(List<Descr> selectedDescriptors);
  
  protected void readElements(List<Descr> valuesOnPin) {
    // Signs out the current elements and clears the selection first. The new elements arrive later
    // through provideElementsCallback.
    signOutForElements();
    unselectAllControllers();
    elementsProvider.provideElements(valuesOnPin);
    
  }


  @Override
  protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
    // On init, the initial pin values given to the providers are replayed.
    if ("7".equals(destSlot)) {
      if (elementsProvider != null && elementsProvider instanceof SlotValueProvider) {
        List<Descr> initialDescrList = elementsProvider.getLastValueOnPin();
        if (initialDescrList != null && !initialDescrList.isEmpty())
          elementsProvider.provideElements(initialDescrList);
      }
      if (slotProvider != null) {
        Descr initialDescr = slotProvider.getLastValueOnPin();
        if (initialDescr != null)
          slotProvider.readSlot(initialDescr);
      }


      return true;
    }
    return false;
  }

  @Override
  protected boolean handleELEMENT_SUBNODESINPUT_I(String destSlot, List<Descr> message) {
    if ("24".equals(destSlot)) {
      readElements(Utilities.getDescrList(message));
      return true;
    }
    return false;
  }

  @Override
  protected boolean handleCOLLECTION_COLLECTIONINPUT_I(String destSlot, List<Descr> message) {
    if ("25".equals(destSlot)) {
      readElements(Utilities.getDescrList(message));
      return true;
    }
    return false;
  }

  @Override
  protected boolean handleELEMENT_SLOTVALUEINPUT_I(String destSlot, List<Descr> message) {
    if ("26".equals(destSlot)) {
      readElements(Utilities.getDescrList(message));
      return true;
    }
    return false;
  }

  @Override
  protected boolean handleREFRESH_ELEMENTINPUT_I(String destSlot, List<Descr> message) {
    if ("23".equals(destSlot)) {
      // A refresh re-reads using the provider's stored pin.
      readElements(elementsProvider.getLastValueOnPin());
      return true;
    }
    return false;
  }


  @Override
  protected boolean handleSELECTION_MULTIPLEELEMENTWIDGET_IO(String destSlot, List<Descr> message) {
    if ("1q".equals(destSlot)) {

      // Applies the incoming selection, and selectionChanged then echoes it back out on "1q".
      setSelection(Utilities.getDescrList(message));

      selectionChanged();

      return true;
    }
    return false;
  }

  @Override
  protected boolean handleSELECT_ALL_MULTIPLEELEMENTWIDGET_I(String destSlot, List<Descr> message) {
    if ("1r".equals(destSlot)) {

      selectAllControllers();

      selectionChanged();

      return true;
    }
    return false;
  }

  @Override
  protected boolean handleUNSELECT_ALL_MULTIPLEELEMENTWIDGET_I(String destSlot, List<Descr> message) {
    if ("1s".equals(destSlot)) {

      // With nothing selected, no change is sent.
      if (selectedElements.size() == 0)
	return true;

      unselectAllControllers();

      selectionChanged();

      return true;
    }
    return false;
  }




}
