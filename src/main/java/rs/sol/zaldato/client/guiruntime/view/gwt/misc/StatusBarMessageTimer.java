package rs.sol.zaldato.client.guiruntime.view.gwt.misc;

import com.google.gwt.user.client.Timer;

import rs.sol.zaldato.client.guiruntime.controller.StatusBarController;

/**
 * The Class StatusBarMessageTimer.
 * 
 * 
 */
public class StatusBarMessageTimer extends Timer {

	/** The controller. */
	private final StatusBarController controller;

	/** The message id. */
	private final int messageId;

	/**
	 * Instantiates a new status bar message timer.
	 * 
	 * @param controller
	 *            the controller
	 * @param messageId
	 *            the message id
	 * @param duration
	 *            the duration
	 */
	public StatusBarMessageTimer(StatusBarController controller, int messageId, int duration) {
		this.controller = controller;
		this.messageId = messageId;
		// Scheduling in the constructor starts the countdown at once. After duration milliseconds
		// the message is removed by its id.
		schedule(duration);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.gwt.user.client.Timer#run()
	 */
	@Override
	public void run() {
		controller.removeMessage(messageId);
	}

}
