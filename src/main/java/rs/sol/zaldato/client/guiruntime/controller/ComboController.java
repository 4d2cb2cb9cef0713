/*
 * Keeps a combo or suggest widget in step with the element list held by elementsProvider, and
 * reports the chosen element's primary descriptor through binding slot "1x". Notifications enter
 * through update, which routes them by descriptor: changes to the element list go to
 * updateForElements, changes to a shown element's name, separator or description text go to
 * updateForValues, and slot notifications are ignored. For every row it adds, the controller signs
 * in with Notifier for the element's primary descriptor and each text descriptor, and records them
 * in the instances and values lists until sign-out. When nullElement is set it occupies widget row
 * 0, so a widget row is one greater than its index in elementsProvider.elements.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info.element.TextInfo;
import rs.sol.zaldato.client.common.info2.ElementComponentInfo;
import rs.sol.zaldato.client.common.info2.SuggestWidgetInfo;
import rs.sol.zaldato.client.common.notifications.AddNotification;
import rs.sol.zaldato.client.common.notifications.ClearNotification;
import rs.sol.zaldato.client.common.notifications.DeleteNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.notifications.ReadSlotNotification;
import rs.sol.zaldato.client.common.notifications.RemoveNotification;
import rs.sol.zaldato.client.common.notifications.SetNotification;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;
import rs.sol.zaldato.client.guiruntime.view.ComboWidget;
import rs.sol.zaldato.client.guiruntime.view.EnableDisableWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class ComboController extends MultipleElementController{
  public boolean isSuggestWidget = false;
  // Element wyswietlany na pozycji 0 (moze byc null).
  protected ElementInfo nullElement;
  
  /**
   * Does nothing unless both descriptors are non-null. The primary descriptor is added once per
   * text, so one element can appear up to three times in instances, paired by position with its
   * text descriptors in values.
   */
  protected void signInForValue(Descr instance,Descr text){
	  if(instance==null || text==null){
		  return;
	  }
	  Notifier.Instance().signIn(instance,this);
	  Notifier.Instance().signIn(text,this);
	  instances.add(instance);
	  values.add(text);
  }
  
  /**
   * Signs out every recorded descriptor, duplicates included, and empties both lists;
   * removeAllItems relies on this to drop all text subscriptions at once.
   */
  protected void signOutForValues(){
	for(Descr d:instances){
		Notifier.Instance().signOut(d,this);
	}
	for(Descr d:values){
		  Notifier.Instance().signOut(d,this);
	}
	instances.clear();
    values.clear();
  }
  /**
   * List.remove drops only the first equal entry, so each call undoes exactly one signInForValue
   * pair and leaves any other texts of the same element registered.
   */
  protected void signOutForValue(Descr instance,Descr text){
	if(instance==null||text==null){
		return;
	}
	Notifier.Instance().signOut(instance,this);
	Notifier.Instance().signOut(text,this);  
	instances.remove(instance);
	values.remove(text);
  }
  
	/**
	 * values holds text descriptors and instances the matching primary descriptors, one entry each
	 * per successful signInForValue call.
	 */
	public List<Descr> values=new ArrayList<Descr>();
	public List<Descr> instances=new ArrayList<Descr>();
	/**
	 * The cast after constructor(info) relies on that call having created myRepresentative.
	 * nullElement is assigned only afterwards, so anything run inside constructor(info) still sees
	 * it as null.
	 */
	public ComboController(ElementComponentInfo info,ElementInfo nullElement){
		constructor(info);
		((EnableDisableWidget)myRepresentative).enable(info.enabled);
		this.nullElement=nullElement;
	}
	@Override
	protected Widget createRepresentative() {
		Widget representative;
		// A SuggestWidgetInfo in the info's widget field selects the suggest widget; any other
		// value gives a plain combo. Both are wired back to this controller.
		if(((ElementComponentInfo)myInfo).widget instanceof SuggestWidgetInfo){
			representative=widgetFactory.makeSuggestWidget(myInfo);
		}else{
			representative = widgetFactory.makeComboWidget(myInfo);
		}
		representative.setController(this);
		return representative;
	}
  @Override
  public void update(Notification notification){
	// The element provider's descriptor is tested first. slotProvider may be null, so it is
	// checked before use, and anything not matched by either is treated as a change to an
	// element's text.
	if(notification.descr.equals(elementsProvider.getDescr())){
		updateForElements(notification);
	}else if (slotProvider!=null && notification.descr.equals(slotProvider.getDescr())){
		updateForSlot(notification);
	}else{
		updateForValues(notification);	
	}
  }
  
  /**
   * Okreslamy co wykonac gdy zmienila sie wartosc tekstow elementu (nazwa, separator, opis),
   * nie zas lista elementow.
   */
  protected void updateForValues(Notification notification){
	  // Only Set, ReadSlot and cross-session Delete notifications are handled here; any other type
	  // is ignored.
	  if(notification instanceof SetNotification){
			/*------------------------------------------------------------
			 * CHECKPOINT
			 --------------------------------------------------------------*/
          long versionDiff=Notifier.checkSlotVersion((SlotDescr)notification.descr,
                                                      notification.getNotificationSequenceId());
          // A negative version difference marks the notification as stale or cancelled, so the
          // widget is left as it is.
          if(versionDiff<0){// nalezy zigorować wspolbiez. transakcje (anulowane)
          	return;                                                      	
          }
          //------------------------------------------------------------
			List<ElementInfo> eList=((SetNotification)notification).infos;
			// Czy lista zwrocona przez opis elementu, jest pusta tzn nie ma wybranego elementu???
			if(eList==null||eList.size()==0||eList.get(0)==null){
					return;
			}
			
			ElementInfo elementInfo=eList.get(0);
			// Only the first ElementInfo is used; every row that shows this text descriptor gets
			// the rebuilt label.
			updateWidget(elementInfo,notification.descr);
	  }else if(notification instanceof ReadSlotNotification){
	   	ReadSlotNotification rsn=(ReadSlotNotification)notification;

		// An empty read result gives nothing to apply, so the whole element list is read again
		// from the provider's last pin value.
		if(rsn.isEmpty()){
			readElements(elementsProvider.getLastValueOnPin());
		}else{
			// The payload is trusted only when it came as ElementInfo and in this component's own
			// context; otherwise labels could be built from texts of another context.
			if(rsn.asInfo&&rsn.contextDescr.equals(getContextDescriptor())){
				 // pelna komunikacja zostala osiagnieta
				 // to znaczy ze element okreslajacy wartosc zostal przeslany razem z pelnym kontekstem, 
				 // mozna zatem bezpiecznie wywolac funkcje, aby zaktualizowala zawartosc wigrzyta na podstawie nader informacji.
				 List<ElementInfo> slotValues=rsn.valuesAsInfo;
				 if(slotValues!=null&&slotValues.size()>0){
					 updateWidget(rsn.valuesAsInfo.get(0),rsn.descr);// czy slot zawiera wartości
				 }else{
					 // Passing null makes updateWidget write an empty label into each matching
					 // row.
					 updateWidget(null,rsn.descr);
				 }	 
			}else{
				// Uzyskane wiadomosci ze slotu nie zawieraja pelnej informacji o elemencie, zatem wykonujemy wszytko od 
				// podstaw
				readElements(elementsProvider.getLastValueOnPin());
			}
		}
	  }else if(notification instanceof DeleteNotification&&
		((DeleteNotification)notification).deletedInOtherSession){
		  // Obiekt usuniety w innej sesji - oznaczamy go jako usuniety.
		  
		  Descr descr=notification.descr;
		  // Without a descriptor no row can be matched.
		  if(descr==null){
			  return;
		  }

		  // Walking getAllElements keeps i equal to the widget row, including the nullElement row
		  // at 0.
		  List<ElementInfo> elementsList=getAllElements();
		  int i=0;
		  for(ElementInfo elementInfo:elementsList){
			  if(descr.equals(elementInfo.primaryDescr)){

	        	TextInfo elementText=elementInfo.getName(((ComponentInfo)myInfo).contextDescr),
				 textSep=elementInfo.getSeparator(((ComponentInfo)myInfo).contextDescr),
				 textDesc=elementInfo.getDescription(((ComponentInfo)myInfo).contextDescr); 
	
				// The label is name, separator and description joined by single spaces. Example:
				// "A", "-", "x" gives "A - x"; with no name it starts with a space, " - x".
				String elementTextString=(elementText!=null)?elementText.getValue():"";
				elementTextString=elementTextString+((textSep!=null)?" "+textSep.getValue():"");
				elementTextString=elementTextString+((textDesc!=null)?" "+textDesc.getValue():"");
				
				((ComboWidget)myRepresentative).setTextForItem(i,ZaldatoClientMessages.get("Common.deletedObject")+elementTextString);
			  }
			  i++;
		  }
		  // After marking, the bound slot is read again so the selected value is refreshed.
		  if(slotProvider!=null){
			  slotProvider.readSlot(slotProvider.getLastValueOnPin());
		  }
	 }
  }
  
  /**
   * 1x - wysylane wartosci elementu
   */
  @Override
  public void setValue(List<Descr> value){
	 // An incoming value is only selected here; select also echoes the result on "1x".
	 select(value); 
  }
  public void select(List<Descr> value){
    // A null descriptor selects row 0, which is nullElement when one is set, or else the first
    // element.
    Descr valueDescr=Utilities.getDescr(value);
	if(valueDescr==null){ 
		// bedzie 0 elementem
		if (((ComboWidget)myRepresentative).getNumberOfItems()>0){
			// ok mamy co setowac
			((ComboWidget)myRepresentative).setSelectedItem(0);
		}
		// Null is sent even when the widget has no rows to select.
		sendViaBinding("1x", null);
	}else{
		// musimy znalezc element
		int i=0;
		boolean found=false;
		
		// The search runs over getAllElements, so i is the widget row. Example: with nullElement
		// and elements [A, B], selecting B stops at i = 2.
		List<ElementInfo> elementsList=getAllElements();
		ElementInfo foundElement=null;
		for(ElementInfo elementInfo:elementsList){
		   if(valueDescr.equals(elementInfo.primaryDescr)){
			   found=true;
			   foundElement=elementInfo;
			   break;
		   }
		   i++;
		}
		if(found){
			// element byl odnaleziony
			((ComboWidget)myRepresentative).setSelectedItem(i);
			// An unmatched descriptor sends null but leaves the widget's current selection
			// unchanged.
			sendViaBinding("1x", Utilities.asList(foundElement.primaryDescr));	
		}else{
			// element nie zostal odnaleziony
			sendViaBinding("1x", null);
		}
	}
  }
  
  /**
   * Clears the widget and adds one row per entry of getAllElements, nullElement included, signing
   * in for each text that exists in this component's context.
   */
  @Override
  public void rebuild(boolean connectElements) {
	((ComboWidget)myRepresentative).removeAllItems();
	
	List<ElementInfo> elementsList=getAllElements();
	
	for(ElementInfo elementInfo:elementsList){
		
		TextInfo textName=elementInfo.getName(((ComponentInfo)myInfo).contextDescr),
				 textSep=elementInfo.getSeparator(((ComponentInfo)myInfo).contextDescr),
				 textDesc=elementInfo.getDescription(((ComponentInfo)myInfo).contextDescr); 
		
		String textString=(textName!=null)?textName.getValue():"";
		textString=textString+((textSep!=null)?" "+textSep.getValue():"");
		textString=textString+((textDesc!=null)?" "+textDesc.getValue():"");
		
		((ComboWidget)myRepresentative).addOneItem(textString);
		
		if(textName!=null){
			signInForValue(elementInfo.primaryDescr,textName.getDescr()); 
		}
		if(textSep!=null){
			signInForValue(elementInfo.primaryDescr,textSep.getDescr());
		}
		if(textDesc!=null){
			signInForValue(elementInfo.primaryDescr,textDesc.getDescr());
		}
	}
	
  }
  /**
   * Slot notifications are applied to the list with a version check; others only append or remove
   * by descriptor.
   */
  @Override
  public void updateForElements(Notification notification){
	// Jest to odpowiedz z elementu
	if(notification.isForSlot()){
		if(notification instanceof ReadSlotNotification){
			 ReadSlotNotification rsn=(ReadSlotNotification)notification;
			 if(rsn.isEmpty()){
				readElements(elementsProvider.getLastValueOnPin());
			 }else{
				 // A full payload in this context replaces the provider's elements directly, and
				 // provideElementsCallback(true) then finishes the refresh.
				 if(rsn.asInfo&&rsn.contextDescr.equals(getContextDescriptor())){
					 // pelna komunikacja zostala osiagnieta
					 // to znaczy ze element okreslajacy wartosc zostal przeslany razem z pelnym kontekstem, 
					 // mozna zatem bezpiecznie wywolac funkcje, aby zaktualizowala zawartosc wigrzyta na podstawie nader informacji.
					 List<ElementInfo> slotValues=rsn.valuesAsInfo;
					 // slotValues is handed over as received, without a null check.
					 elementsProvider.setElements(slotValues);
					 provideElementsCallback(true);
				 }else{
					// Uzyskane wiadomosci ze slotu nie zawieraja pelnej informacji o elemencie, zatem wykonujemy wszytko od 
					// podstaw
					readElements(elementsProvider.getLastValueOnPin());
				 }	 
			 }
		}else{
			/*------------------------------------------------------------
			 * CHECKPOINT
			 --------------------------------------------------------------*/
            long versionDiff=Notifier.checkSlotVersion((SlotDescr)notification.descr,
                                                        notification.getNotificationSequenceId());
            if(versionDiff<0){// nalezy zigorować wspolbiez. transakcje (anulowane)
            	return;                                                      	
            }
            // A difference of 0 or 1 is applied incrementally; any larger gap means updates were
            // missed, so the list is reread.
            if((versionDiff==0)||(versionDiff==1)){			
				if(notification instanceof AddNotification){
					int index=((AddNotification)notification).index;
					// Index may equal the size, which appends; anything outside 0..size means the
					// local list is out of step, so it is reread.
					if(index<0||index>elementsProvider.elements.size()){
						// proba dolaczenia niewlasciwego indeksu, wymagane odczytanie "parenta"
						readElements(elementsProvider.getLastValueOnPin());
						return;
					}
					ElementInfo elementInfo=((AddNotification)notification).info;
					addElementByIndex(index,elementInfo);	
				}else if(notification instanceof ClearNotification){
					removeAllItems();
				}else if(notification instanceof RemoveNotification){
					int index=((RemoveNotification)notification).index;
					// A removal needs an existing position, so the upper bound is exclusive,
					// unlike the add check.
					if(index<0||index>=elementsProvider.elements.size()){
						readElements(elementsProvider.getLastValueOnPin());
						return;
					}
					Descr descrToRemove=((RemoveNotification)notification).removedDescr;
					// upewniamy sie ze deskryptor wyrzucanej indeksu pokrywa się
					ElementInfo elementInfo=elementsProvider.elements.get(index);
					// The element at the index must carry the removed descriptor; a mismatch shows
					// the lists have drifted, so a full reread is done instead.
					if(elementInfo.primaryDescr!=null && elementInfo.primaryDescr.equals(descrToRemove)){
						removeElementByIndex(index);
					}else{
						readElements(elementsProvider.getLastValueOnPin());
						return;
					}
				}else if(notification instanceof SetNotification){
					// A Set replaces the whole list while keeping the nullElement row.
					removeAllItems();
					for(ElementInfo ei:((SetNotification)notification).infos){
						addElement(ei);
					}
					return;
				}
			}else{
				// zbyt duza roznica miedzy wersjami - odczytujemy ze slotu wszytkie informacje od poczatku.
				readElements(elementsProvider.getLastValueOnPin());
			}
	    }
	}else{
		// Outside slot traffic, adds always append and removals look up the first element with the
		// given primary descriptor.
		if(notification instanceof AddNotification){
			ElementInfo elementInfo=((AddNotification)notification).info;
			addElement(elementInfo);	
		}else if(notification instanceof RemoveNotification){
				Descr descrToRemove=((RemoveNotification)notification).removedDescr;
				for(ElementInfo elementInfo:elementsProvider.elements){
					if(elementInfo.primaryDescr!=null && elementInfo.primaryDescr.equals(descrToRemove)){
						// The loop breaks straight after removing, so the list is not changed
						// while it is still being iterated.
						removeElementByIndex(elementsProvider.elements.indexOf(elementInfo));
						break;
					}
				}
		}
	}
  }

  @Override
  public void updateForSlot(Notification notification){
	// nothing to do.
  }
  /**
   * Maps a widget row back to an element. Example: with nullElement set, row 3 sends
   * elements.get(2); row 0 sends nullElement's descriptor, or null if it has none.
   */
  public void valueChanged(int newValueIndex) {
	  Controller.openSendingTransaction();
	  try {
          if(nullElement==null){
        	  sendViaBinding("1x", Utilities.asList(
        			  elementsProvider.elements.get(newValueIndex).primaryDescr));
          }else {
        	  // nullElement okreslony
        	  if(newValueIndex==0){
        		  // jestesmy na zerowym elemencie
        		  sendViaBinding("1x",(nullElement.primaryDescr!=null)?Utilities.asList(nullElement.primaryDescr):null);
        	  }else{
        		  // nie jestesmy na zerowym elemencie, indeks w liscie elementow jest przesuniety o 1
        		  sendViaBinding("1x", Utilities.asList(elementsProvider.elements.get(newValueIndex-1).primaryDescr));
        	  }
          }
          // The transaction is closed only on success; any Throwable rolls it back and is logged
          // rather than rethrown.
          Controller.closeSendingTransaction();
      }
      catch (Throwable t) {
    	  Controller.rollbackSendingTransaction();
          ZaldaToApplication.logStackTrace(this, "valueChanged()", t);
      }      
  }

  public void enable(boolean enable){
	  ((ComboWidget)myRepresentative).enable(enable);
  }
  /**
   * Dolacza nowy element do listy.
   */
  private void addElement(ElementInfo elementInfo){
	  TextInfo textName=elementInfo.getName(((ComponentInfo)myInfo).contextDescr),
		 textSep=elementInfo.getSeparator(((ComponentInfo)myInfo).contextDescr),
		 textDesc=elementInfo.getDescription(((ComponentInfo)myInfo).contextDescr); 

		String textString=(textName!=null)?textName.getValue():"";
		textString=textString+((textSep!=null)?" "+textSep.getValue():"");
		textString=textString+((textDesc!=null)?" "+textDesc.getValue():"");
		
		
	
		elementsProvider.elements.add(elementInfo);
		((ComboWidget)myRepresentative).addOneItem(textString);
		if(textName!=null){
			signInForValue(elementInfo.primaryDescr,textName.getDescr()); 
		}
		if(textSep!=null){
			signInForValue(elementInfo.primaryDescr,textSep.getDescr());
		}
		if(textDesc!=null){
			signInForValue(elementInfo.primaryDescr,textDesc.getDescr());
		}
  }
  /**
   * The model gets the element at index, while the widget row is shifted by one when nullElement
   * holds row 0.
   */
  private void addElementByIndex(int index,ElementInfo elementInfo){
	  TextInfo textName=elementInfo.getName(((ComponentInfo)myInfo).contextDescr),
		 textSep=elementInfo.getSeparator(((ComponentInfo)myInfo).contextDescr),
		 textDesc=elementInfo.getDescription(((ComponentInfo)myInfo).contextDescr); 
	
		String textString=(textName!=null)?textName.getValue():"";
		textString=textString+((textSep!=null)?" "+textSep.getValue():"");
		textString=textString+((textDesc!=null)?" "+textDesc.getValue():"");
		
		elementsProvider.elements.add(index,elementInfo);
		((ComboWidget)myRepresentative).addOneItem((nullElement==null)?index:index+1,textString);
		if(textName!=null){
			signInForValue(elementInfo.primaryDescr,textName.getDescr()); 
		}
		if(textSep!=null){
			signInForValue(elementInfo.primaryDescr,textSep.getDescr());
		}
		if(textDesc!=null){
			signInForValue(elementInfo.primaryDescr,textDesc.getDescr());
		}
  }
  /**
   * The nullElement row is kept, since it is not part of elementsProvider.elements.
   */
  private void removeAllItems(){
	  elementsProvider.elements.clear();
	  if(nullElement!=null){
		  ((ComboWidget)myRepresentative).removeAllButFirstItem();	 
	  }else{
		  ((ComboWidget)myRepresentative).removeAllItems();	  
	  }
	  signOutForValues();
  }
  private void removeElementByIndex(int index){
	  // The element is read before removal so its text descriptors can still be signed out.
	  ElementInfo elementInfo=elementsProvider.elements.get(index);
	  signOutForElementInfo(elementInfo);
	  elementsProvider.elements.remove(index);
	  ((ComboWidget)myRepresentative).removeOneItem((nullElement!=null)?index+1:index);
  }
  /**
   * Text infos are looked up again in the current context, so sign-out matches what rebuild and
   * addElement signed in for when the context is unchanged.
   */
  private void signOutForElementInfo(ElementInfo elementInfo){
    Descr d=((ComponentInfo)myInfo).contextDescr;
    TextInfo tempText=null;
    tempText=elementInfo.getName(d);
    if(tempText!=null){
     signOutForValue(elementInfo.primaryDescr, tempText.getDescr());
    }
    tempText=elementInfo.getSeparator(d);
    if(tempText!=null){
      signOutForValue(elementInfo.primaryDescr, tempText.getDescr());
    }
    tempText=elementInfo.getDescription(d);
    if(tempText!=null){
      signOutForValue(elementInfo.primaryDescr, tempText.getDescr());
    }
  }
  /**
   * After the inherited sign-out, the text subscriptions of each current element are dropped too.
   */
  @Override
  public void signOut(){
	  super.signOut();
	  for(ElementInfo elementInfo:elementsProvider.getElements()){
		  signOutForElementInfo(elementInfo);
	  }
  }
  /**
   * Zwraca cala listę elementów, z uwglednieniem 0 elementu null.
   */
  protected List<ElementInfo> getAllElements(){
	// A new list each call, with nullElement first when set, so every index matches a widget row.
	ArrayList<ElementInfo> resultList=new ArrayList<ElementInfo>();
	if(nullElement!=null){
	  	resultList.add(nullElement);
	}
	resultList.addAll(elementsProvider.elements);
	return resultList;
  }

  

  /**
   * Sends an empty message on "1o" inside its own sending transaction.
   */
  public void focusLost() {
      Controller.openSendingTransaction(); 
      sendViaBinding("1o", null);
      Controller.closeSendingTransaction();
  }
  /**
   * Sends an empty message on "1p", bracketed the same way as focusLost.
   */
  public void enterPressed(){
	  Controller.openSendingTransaction();
	  sendViaBinding("1p", null);
	  Controller.closeSendingTransaction();
  }

/**
 * Element subscriptions are dropped before the provider reloads, so the old list is not left
 * signed in.
 */
protected void readElements(List<Descr> valueOnPin) {
	  signOutForElements();
	  elementsProvider.provideElements(valueOnPin);

}

/**
 * A null descriptor matches no row, so nothing is changed.
 */
private void updateWidget(ElementInfo elementInfo,Descr descr){
	if(descr==null){
		return;
	}
	// modyfikujemy zawartosc jednego z wierszy
	Descr contextDescr=((ComponentInfo)myInfo).contextDescr;
	TextInfo textName=(elementInfo!=null)?elementInfo.getName(contextDescr):null,
		 textSep=(elementInfo!=null)?elementInfo.getSeparator(contextDescr):null,
		 textDesc=(elementInfo!=null)?elementInfo.getDescription(contextDescr):null;
	String textString=(textName!=null)?textName.getValue():"";
	textString=textString+((textSep!=null)?" "+textSep.getValue():"");
	textString=textString+((textDesc!=null)?" "+textDesc.getValue():"");
	
	List<ElementInfo> elementsList=getAllElements();
	int index=0;
	// Every row whose name, separator or description descriptor equals descr gets the same label;
	// the index follows getAllElements and so the widget rows.
	for(ElementInfo itemElementInfo:elementsList){
		TextInfo itemTextName=itemElementInfo.getName(contextDescr);
		TextInfo itemTextSep=itemElementInfo.getSeparator(contextDescr);
		TextInfo itemTextDesc=itemElementInfo.getDescription(contextDescr);
		
		if((itemTextName!=null&&descr.equals(itemTextName.getDescr()))||
		   (itemTextSep!=null&&descr.equals(itemTextSep.getDescr()))||
		   (itemTextDesc!=null&&descr.equals(itemTextDesc.getDescr()))){
			((ComboWidget)myRepresentative).setTextForItem(index,textString);
		}
	  index++;
	}
}

@Override
public void setEnable(boolean enable){
	// The flag is stored before the widget is told, so the controller's state matches what is
	// shown.
	enabled=enable;
	((EnableDisableWidget)myRepresentative).enable(enable);
}

@Override
protected boolean handleELEMENT_SUBNODESINPUT_I(String destSlot,
		List<Descr> message) {
	// Each handler acts only on its own slot id and returns false otherwise, leaving the message
	// to other handlers.
	if("24".equals(destSlot)){
		readElements(Utilities.getDescrList(message));
		return true;
	}else
		return false;
}

@Override
protected boolean handleCOLLECTION_COLLECTIONINPUT_I(String destSlot,
		List<Descr> message) {
	if("25".equals(destSlot)){
		readElements(Utilities.getDescrList(message));
		return true;
	}else
		return false;
}

@Override
protected boolean handleELEMENT_SLOTVALUEINPUT_I(String destSlot,
		List<Descr> message) {
	if("26".equals(destSlot)){
		readElements(Utilities.getDescrList(message));
		return true;
	}else
		return false;
}

@Override
protected boolean handleREFRESH_ELEMENTINPUT_I(String destSlot,
		List<Descr> message) {
	// A refresh carries no payload of use here, so the provider's last pin value is read again.
	if("23".equals(destSlot)){
		readElements(elementsProvider.getLastValueOnPin());
		return true;
	}else
		return false;
}

@Override
protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
	if("7".equals(destSlot)){
		// Initialisation sends initialValues on "1x" without changing the widget's selection.
		sendViaBinding("1x",initialValues);
		return true;
	}else
		return false;
}

@Override
protected boolean handleFOCUS_FIELD_WIDGET_IO(String destSlot,
		List<Descr> message) {
	// Focus is moved to the widget and then confirmed by sending an empty message on "1w".
	if("1w".equals(destSlot)){
		((ComboWidget)myRepresentative).setFocus();
		sendViaBinding("1w",null);
		return true;
	}else
		return false;
}

@Override
protected boolean handleCLEAR_VALUE_ELEMENTCOMPONENT_I(String destSlot,
		List<Descr> message) {
	if("1y".equals(destSlot)){
		// Clearing goes through setValue, so the widget selects the row for initialValues and the
		// result is echoed on "1x".
		setValue(initialValues); 
		return true;
	}else
		return false;
}
}
