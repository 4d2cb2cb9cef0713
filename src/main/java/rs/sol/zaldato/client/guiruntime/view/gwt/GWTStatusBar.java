/*
 * Shows status messages as GWTStatusBarMessage children of a flow panel, each tagged with an id
 * from a counter that starts at 1. A positive duration starts a StatusBarMessageTimer with the
 * controller and id. changeMessage treats severities 2 and 99 specially. A change to severity 2
 * first removes every child of severity 99. A change to 99 is applied as given only when no
 * severity-99 child is shown; otherwise the text is blanked with a duration of 100. Every child is
 * assumed to be a GWTStatusBarMessage.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.StatusBarController;
import rs.sol.zaldato.client.guiruntime.view.StatusBarWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.misc.GWTStatusBarMessage;
import rs.sol.zaldato.client.guiruntime.view.gwt.misc.StatusBarMessageTimer;

public class GWTStatusBar extends FlowPanel implements StatusBarWidget {

	private StatusBarController myController;
	/**
	 * Ids start at 1, which is why changeMessage and removeMessage ignore ids below 1.
	 */
	private int nextMessageId = 1;

	@Override
	public int addMessage(String messageText, int messageSeverity,
			int messageDuration) {
		GWTStatusBarMessage message = new GWTStatusBarMessage(nextMessageId,
				messageText, messageSeverity, messageDuration);

		// A duration of zero or less gives a message that stays until it is changed or removed.
		if (messageDuration > 0) {
			new StatusBarMessageTimer(myController, nextMessageId,
					messageDuration);
		}

		add(message);

		// Returns the current id and then advances it, so the first call returns 1 and the next 2.
		return nextMessageId++;
	}

	@Override
	public void changeMessage(int messageId, String newMessageText,
			int newMessageSeverity, int newMessageDuration) {

		if (messageId < 1) {
			return;
		}
		
		// If this is a request to add or update network problem message, that means
		// that we should remove all previous network problem messages
		if(2 == newMessageSeverity) {
			// If messageId is itself a severity-99 message, it is removed here and the change
			// below finds no match.
			for (Integer mId : getAllNetworkProblemMessageIds()) {
				removeMessage(mId);				
			}
			
			justChangeThisMessage(messageId, newMessageText, newMessageSeverity, newMessageDuration);
			
			return;
		}

		// If no network problem message is shown, change this message in place;
		// otherwise blank its text and let it expire after a short delay
		if(99 == newMessageSeverity) {
			if(getAllNetworkProblemMessageIds().isEmpty()) {
				// Duration 0 means justChangeThisMessage starts no new timer.
				justChangeThisMessage(messageId, newMessageText, newMessageSeverity, 0);
			}
			else {
				// Blank text with a duration of 100. A timer starts only if this message had no
				// duration yet.
				justChangeThisMessage(messageId, "", newMessageSeverity, 100);
			}			
		}
		else {
			justChangeThisMessage(messageId, newMessageText, newMessageSeverity, newMessageDuration);
		}
	}

	private List<Integer> getAllNetworkProblemMessageIds() {
		List<Integer> result = new ArrayList<Integer>();
		for (Widget message : getChildren()) {

			// The cast throws if any child other than a GWTStatusBarMessage was added to the
			// panel.
			GWTStatusBarMessage statusBarMessage = (GWTStatusBarMessage) message;

			if (99 == statusBarMessage.severity) { // some system message found
				result.add(statusBarMessage.id);				 
			}
		}
		
		return result;
	}
	
	private void justChangeThisMessage(int messageId, String newMessageText,
			int newMessageSeverity, int newMessageDuration) {
		for (Widget message : getChildren()) {

			GWTStatusBarMessage statusBarMessage = (GWTStatusBarMessage) message;

			if (messageId == statusBarMessage.id) {
				statusBarMessage.changeMessage(newMessageText, newMessageSeverity);
				// A message that already has a duration keeps its first timer. One added with 5000
				// and changed with 100 still expires on the 5000 timer.
				if(statusBarMessage.duration == 0 && newMessageDuration > 0) {
					statusBarMessage.duration = newMessageDuration;
					new StatusBarMessageTimer(myController,
							messageId, newMessageDuration);
				}
				break;
			}
		}
	}

	@Override
	public void removeMessage(int messageId) {

		if (messageId < 1) {
			return;
		}

		// The match is removed after the loop, so the child list is not changed while it is being
		// iterated.
		GWTStatusBarMessage toRemove = null;

		for (Widget message : getChildren()) {

			GWTStatusBarMessage statusBarMessage = (GWTStatusBarMessage) message;

			if (messageId == statusBarMessage.id) {
				toRemove = statusBarMessage;
				break;
			}
		}

		if (toRemove != null) {
			remove(toRemove);
		}
	}

	@Override
	public void clearMessages() {
		clear();
	}

	@Override
	public void setVisibility(boolean visible) {
		setVisible(visible);		
	}

	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void setController(Controller controller) {
		myController = (StatusBarController) controller;
	}

	@Override
	public void refresh(Info info) {
	}

	@Override
	public void addStyle(String style) {
		addStyleDependentName(style);
	}

	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}

}
