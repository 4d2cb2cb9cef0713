/*
 * Connects a status bar widget to the application. The constructor initialises the controller from
 * its info and registers it with ZaldaToApplication, and each message method forwards to the
 * StatusBarWidget representative.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.common.info.StatusBarInfo;
import rs.sol.zaldato.client.guiruntime.view.StatusBarWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class StatusBarController extends ComponentController {

  public StatusBarController(StatusBarInfo info) {
    constructor(info);
    // Registration happens after constructor(info), so the application receives a controller that
    // is already initialised.
    ZaldaToApplication.addStatusBar(this);
  }

  protected Widget createRepresentative() {
    Widget representative = widgetFactory.makeStatusBarWidget(myInfo);
    representative.setController(this);
    return representative;
  }

  /**
   * The returned id identifies the message for later changeMessage and removeMessage calls.
   */
  public int addMessage(String messageText,  int messageSeverity, int messageDuration) {
     return ((StatusBarWidget)myRepresentative).addMessage( messageText,  messageSeverity,  messageDuration) ;
  }

  public void changeMessage(int messageId, String newMessageText, int newMessageSeverity, int newMessageDuration) {
    ((StatusBarWidget)myRepresentative).changeMessage( messageId,  newMessageText,  newMessageSeverity, newMessageDuration);
  }

  public void removeMessage(int messageId) {

     // The removal runs inside a sending transaction. Any throwable rolls the transaction back and
     // is logged, not rethrown.
     Controller.openSendingTransaction();
     try {
       ((StatusBarWidget)myRepresentative).removeMessage(messageId);
       Controller.closeSendingTransaction();
     }
     catch(Throwable t) {
     	Controller.rollbackSendingTransaction();
        ZaldaToApplication.logStackTrace(this,"removeMessage()",t);
     }
  }

  public void clearMessages() {
    ((StatusBarWidget)myRepresentative).clearMessages();
  }

}
