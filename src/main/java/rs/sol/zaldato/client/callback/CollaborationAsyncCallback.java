/*
 * Runs a polling loop for collaboration notifications. Each successful reply sends the next
 * collaborate call first, then orders the results by commit time and passes their notifications to
 * Notifier. A failure goes through RootHandler's handling and then retries after a delay, while
 * collaboration is still enabled. Success posts its own status message with addMessage, not
 * changeMessage.
 */
package rs.sol.zaldato.client.callback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gwt.user.client.Timer;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.common.HasNotificationsResultForCollaboration;
import rs.sol.zaldato.client.common.requests.HasNotificationsResult;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;

public class CollaborationAsyncCallback extends RootHandler<List<HasNotificationsResultForCollaboration>> {

	/**
	 * Used only after a failure; a success polls again at once.
	 */
	private static final int RETRY_DELAY_MILLIS = 5000;

	public CollaborationAsyncCallback() {
		super(0);
	}

	@Override
	public void onSuccess(List<HasNotificationsResultForCollaboration> response) {
		try {
			onSuccessSpecific(response);
			ZaldaToApplication.addMessage("Collaboration!", 6, 400);
		} catch (Throwable t) { 
			ZaldaToApplication.addMessage("Error handling successful collaboration response!", 1, 2000);
		}
	}	
	
	@Override
	public void onFailure(Throwable caught) {
		try {
			super.onFailure(caught);
		} finally {
			// Polls again after a pause, so an unreachable server is not asked in a tight loop.
			if(ZaldaToApplication.toUseCollaboration()) {
				new Timer() {
					@Override
					public void run() {
						ZaldaToApplication.service.collaborate(new CollaborationAsyncCallback());
					}
				}.schedule(RETRY_DELAY_MILLIS);
			}
		}
	}
	
	@Override
	protected void onSuccessSpecific(List<HasNotificationsResultForCollaboration> response) {
		// The next poll is issued before the null check and processing, so a null or bad reply
		// does not stop the loop.
		if(ZaldaToApplication.toUseCollaboration()) {
			ZaldaToApplication.service.collaborate(new CollaborationAsyncCallback());
		}
		
		if(response == null) {
			ZaldaToApplication.log(Severity.ERROR, "Collaboration result is null!");
			return;
		}
		
		for(HasNotificationsResult hasNotificationsResult : sort(response)) {
			Notifier.Instance().notify(hasNotificationsResult.notifications);
		}
	}
		
	/**
	 * Insertion sort by commit time. Equal times keep their arrival order: the times 5, 3, 5' give
	 * [5], then [3, 5], then [3, 5, 5'].
	 */
	private List<HasNotificationsResultForCollaboration> sort(List<HasNotificationsResultForCollaboration> toSort) {
		List<HasNotificationsResultForCollaboration> sortedList = new ArrayList<HasNotificationsResultForCollaboration>();
		for(HasNotificationsResultForCollaboration hasNotificationsResultForCollaboration : toSort) {
			int myIndex = getMyIndex(hasNotificationsResultForCollaboration.timeOfTransactionCommit, sortedList);
			sortedList.add(myIndex, hasNotificationsResultForCollaboration);
		}
		return sortedList;
	}
	
	private int getMyIndex(Date myTime, List<HasNotificationsResultForCollaboration> list) {
		if(list.size() == 0) {
			return 0;
		}
		int index = 0;
		for(HasNotificationsResultForCollaboration hasNotificationsResultForCollaboration : list) {
			// Every entry needs a non-null commit time; a null throws, and onSuccess turns that
			// into its error message.
			if(myTime.before(hasNotificationsResultForCollaboration.timeOfTransactionCommit)) {
				break;
			}
			index ++;
		}
		return index;
	}

}
