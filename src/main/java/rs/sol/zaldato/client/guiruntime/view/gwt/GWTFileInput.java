/*
 * Lets the user pick one file and post it to the server as a multipart form, showing the size
 * limit and any upload error below the picker. upload checks that no submit is pending and that
 * the file's extension is allowed, then opens a spinning wait and submits to the action set by
 * setServletURL. The submit-complete handler closes the wait, shows an error message if the
 * response reports one, and otherwise passes the response to the application inside a sending
 * transaction and resets the form. The value methods from the input interface mostly ignore their
 * calls, since the chosen file is owned by the browser's file input.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.io.Serializable;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;
import rs.sol.zaldato.client.guiruntime.view.UploadWidget;

/**
 * Form panel that uploads a single file to the server as a multipart post
 * request.
 */
public class GWTFileInput extends FormPanel implements InputWidget,
		UploadWidget {

	private VerticalPanel vPanel = new VerticalPanel();
	private HorizontalPanel panel = new HorizontalPanel();
	private FileUpload fileUpload = new FileUpload();
	private Label maxFileSize = new Label();

	/**
	 * Holds the last upload error; it is cleared when a new upload starts, after a successful one,
	 * and on erase.
	 */
	private Label errLabel = new Label("");

	/**
	 * True from submit until the server responds, so only one upload runs at a time.
	 */
	private boolean inProgress = false;

	public GWTFileInput(String name, int maxFileSizeInt, String allowedExt) {
		panel.add(fileUpload);
		// The size limit is converted to megabytes and formatted with the locale's decimal format,
		// for example "[ <max message> 2.5MB ]".
		maxFileSize.setText("[ " + ZaldatoClientMessages.get(MAX_SIZE_MESSAGE)
				+ " "
				+ NumberFormat.getDecimalFormat().format(
						Utilities.toMB(maxFileSizeInt))
				+ "MB ]");
		maxFileSize.setStyleName("maxFileSizeLabel");
		vPanel.add(panel);
		vPanel.add(maxFileSize);
		errLabel.setStyleName("uploadError");
		vPanel.add(errLabel);
		add(vPanel);

		// Allowed extensions come as a comma-separated list such as "pdf,doc", with entries used
		// exactly as written; an empty string leaves the list null, which allows any file.
		extensions = (!allowedExt.equals("")) ? allowedExt.split(",") : null;
		this.fileUpload.setName(name);
		// The multipart encoding and POST method are needed for the browser to send the file's
		// contents.
		setEncoding(FormPanel.ENCODING_MULTIPART);
		setMethod(FormPanel.METHOD_POST);

		this.addSubmitCompleteHandler(new SubmitCompleteHandler() {
			@Override
			public void onSubmitComplete(SubmitCompleteEvent event) {
				// The in-progress flag and spinner are cleared on every response, so a failed
				// upload can be tried again.
				inProgress = false;
				closeSpinningWait();
				// SIZE_EXCEEDED is checked before FAILED, so a response containing both shows the
				// size message.
				if (event.getResults() == null) {
					errLabel.setText(ZaldatoClientMessages
							.get(ERROR_MESSAGE));
				} else if (event.getResults().contains("SIZE_EXCEEDED")) {
					errLabel.setText(ZaldatoClientMessages
							.get(SIZE_EXCEEDED_MESSAGE));
				} else if (event.getResults().contains("FAILED")) {
					errLabel.setText(ZaldatoClientMessages
							.get(ERROR_MESSAGE));
				} else {
					errLabel.setText("");
					// The server's response is handed to the application inside a sending
					// transaction; any throwable rolls the transaction back and is logged instead
					// of escaping the handler.
					Controller.openSendingTransaction();
					try {
						ZaldaToApplication.notify(event.getResults());
						Controller.closeSendingTransaction();
					} catch (Throwable t) {
						Controller.rollbackSendingTransaction();
						ZaldaToApplication.logStackTrace(this,
								"onSuccessSpecific()", t);
					}
					// The form is reset only after success, so after an error the chosen file
					// stays selected.
					reset();
				}
			}
		});
	}

	/**
	 * Attempts to upload file specified in referenced {@link FileUpload}
	 * widget.
	 */
	@Override
	public void upload() {
		if (inProgress) {
			Window.alert(ZaldatoClientMessages
					.get(UPLOAD_IN_PROGRESS_MESSAGE));
			return;
		}
		// A blank or whitespace-only file name makes upload do nothing, with no message.
		if (fileUpload.getFilename().trim().length() > 0) {
			if (!extensionAllowed(fileUpload.getFilename())) {
				Window.alert(ZaldatoClientMessages
						.get(EXTENSION_NOT_ALLOWED_MESSAGE));
				return;
			}
			inProgress = true;
			errLabel.setText("");
			openSpinningWait();
			// Submitting posts to whatever action setServletURL last set.
			this.submit();
		}
	}

	private String[] extensions = null;

	private static final String SIZE_EXCEEDED_MESSAGE = "FileUpload.SizeExceeded";
	private static final String ERROR_MESSAGE = "FileUpload.Error";
	private static final String MAX_SIZE_MESSAGE = "FileUpload.Max";
	private static final String EXTENSION_NOT_ALLOWED_MESSAGE = "FileUpload.ExtensionNotAllowed";
	private static final String UPLOAD_IN_PROGRESS_MESSAGE = "FileUpload.UploadInProgress";

	/**
	 * Matching is a case-sensitive suffix check: with "pdf" allowed, "report.pdf" passes but
	 * "report.PDF" and "pdf" do not.
	 */
	private boolean extensionAllowed(String filename) {
		if (extensions == null || extensions.length == 0) {
			return true;
		}
		boolean found = false;
		for (String ext : extensions) {
			if (filename.endsWith("." + ext)) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * Sets the form action to the given servlet URL, passing the serialized
	 * target slot as a request parameter.
	 */
	public void setServletURL(String action, SlotDescr descr) {
		// The target slot is serialized together with the root controller's primary descriptor
		// into the slot parameter, so this must be called before upload.
		setAction(action + "?slot="
				+ ZaldaToApplication.serialize(ZaldaToApplication
						.rootController.getPrimaryDescriptor(), descr));
	}

	@Override
	public void enable(boolean enable) {
		// Disabling hides the file picker, while the size label and error label stay visible.
		this.fileUpload.setVisible(enable);
	}

	@Override
	public void erase() {
		// Clears the chosen file and any error message shown.
		reset();
		errLabel.setText("");
	}

	@Override
	public Serializable getInputValue() {
		// Returns the file name as the browser reports it, not the file's contents.
		return fileUpload.getFilename();
	}

	@Override
	public String getInputValueAsText() {
		return fileUpload.getFilename();
	}

	@Override
	public void reset(Serializable toValue) {
		// ignore
	}

	@Override
	public void setValidationResult(boolean ok) {
	}

	@Override
	public Controller getController() {
		return myController;
	}

	@Override
	public void setVisibility(boolean visible) {
		this.setVisible(visible);
	}

	@Override
	public void refresh(Info info) {
	}

	/**
	 * Kept only so the runtime can read it back through getController.
	 */
	private InputController myController;

	@Override
	public void setController(Controller controller) {
		// Any controller that is not an InputController fails here with a ClassCastException.
		this.myController = (InputController) controller;
	}

	@Override
	public void setToolTip(String tooltip) {
		this.setTitle(tooltip);
	}

	@Override
	public void update(Serializable toValue) {
		// ignore
	}

	@Override
	public void openSpinningWait() {
		GWTSpinningWaitManager.open(this);
	}

	@Override
	public void closeSpinningWait() {
		GWTSpinningWaitManager.close(this);
	}

	@Override
	public void setFocus() {
		// ignore
	}

	@Override
	public void addStyle(String style) {
		addStyleDependentName(style);
	}

	@Override
	public void removeStyle(String style) {
		removeStyleDependentName(style);
	}

	@Override
	public boolean isLabel() {
		return false;
	}
}
