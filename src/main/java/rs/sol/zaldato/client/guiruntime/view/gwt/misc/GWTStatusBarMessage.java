package rs.sol.zaldato.client.guiruntime.view.gwt.misc;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;

import rs.sol.zaldato.client.Properties;

/**
 * The Class GWTStatusBarMessage.
 * 
 */
public class GWTStatusBarMessage extends Composite {

	/** The id. */
	public final int id;

	/** The severity. */
	public int severity;

	/** The duration. */
	public int duration;

	/** The image. */
	private Image image;

	/** The label. */
	private Label label;

	/** The root panel. */
	private FlowPanel rootPanel;

	/**
	 * Instantiates a new status bar message.
	 * 
	 * @param id
	 *            the id
	 * @param text
	 *            the text
	 * @param severity
	 *            the severity
	 * @param duration
	 *            the duration
	 */
	public GWTStatusBarMessage(int id, String text, int severity, int duration) {
		this.id = id;
		this.severity = severity;
		this.duration = duration;
		rootPanel = new FlowPanel();
		rootPanel.addStyleName("statusBarMessage");
		// Severity 1 to 7 picks an icon. Any other value, including 0, leaves the image null and
		// shows the label alone.
		switch (severity) {
		case 1:
			image = new Image(Properties.FAILURE_BALL_URL);
			break;
		case 2:
			image = new Image(Properties.SUCCESS_BALL_URL);
			break;
		case 3:
			image = new Image(Properties.READING_BALL_URL);
			break;
		case 4:
			image = new Image(Properties.WRITING_BALL_URL);
			break;
		case 5:
			image = new Image(Properties.COMMAND_BALL_URL);
			break;
		case 6:
			image = new Image(Properties.SUGGESTION_BALL_URL);
			break;
		case 7:
			image = new Image(Properties.DANGLING_REFERENCE_URL);
			break;
		}
		label = new Label(text);
		if (image != null) {
			rootPanel.add(image);
		}
		rootPanel.add(label);
		initWidget(rootPanel);
	}

	/**
	 * Change message.
	 * 
	 * @param newMessageText
	 *            the new message text
	 * @param newMessageSeverity
	 *            the new message severity
	 */
	public void changeMessage(String newMessageText, int newMessageSeverity) {
		if (newMessageText != null) {
			label.setText(newMessageText);
		}
		// A text of null or a severity of -1 keeps the current value, so either part can be
		// changed on its own.
		if (newMessageSeverity != -1) {
			severity = newMessageSeverity;
		}
		// Severity 0 removes the icon and 99 reuses the failure icon. Other values not listed keep
		// whatever icon is shown.
		switch (severity) {
		case 0:
			removeImage();
			break;
		case 1:
			getImage().setUrl(Properties.FAILURE_BALL_URL);
			break;
		case 2:
			getImage().setUrl(Properties.SUCCESS_BALL_URL);
			break;
		case 3:
			getImage().setUrl(Properties.READING_BALL_URL);
			break;
		case 4:
			getImage().setUrl(Properties.WRITING_BALL_URL);
			break;
		case 5:
			getImage().setUrl(Properties.COMMAND_BALL_URL);
			break;
		case 6:
			getImage().setUrl(Properties.SUGGESTION_BALL_URL);
			break;
		case 7:
			getImage().setUrl(Properties.DANGLING_REFERENCE_URL);
			break;
		case 99:
			getImage().setUrl(Properties.FAILURE_BALL_URL);
			break;
		}
	}

	/**
	 * Gets the image.
	 * 
	 * @return the image
	 */
	private Image getImage() {
		// The image is created lazily. The panel is rebuilt so the image always precedes the
		// label.
		if (image == null) {
			image = new Image();
			rootPanel.clear();
			rootPanel.add(image);
			rootPanel.add(label);
		}
		return image;
	}

	/**
	 * Removes the image.
	 */
	private void removeImage() {
		// Clearing and re-adding the label keeps the label as the panel's only child.
		rootPanel.clear();
		rootPanel.add(label);
		image = null;
	}

}
