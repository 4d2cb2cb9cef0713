/*
 * Builds a row of formatting buttons bound to one RichTextArea. A single Handler receives clicks
 * from every button and from the area, plus key-ups from the area. It applies the matching
 * Formatter action and then re-reads bold, italic and underline at the cursor into the toggle
 * buttons. When the area has no formatter, clicks change nothing and the state refresh does
 * nothing.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.RichTextArea;
import com.google.gwt.user.client.ui.ToggleButton;

/**
 * Formatting toolbar of a rich text area: bold, italic, underline, lists, links and removal of
 * formatting. The toggle buttons follow the formatting at the cursor.
 */
public class RichTextToolbar extends Composite {

	private final RichTextArea richText;
	/**
	 * GWT's RichTextArea.getFormatter may return null when the browser offers no rich text
	 * support; both uses below check for that.
	 */
	private final RichTextArea.Formatter formatter;
	private final HorizontalPanel panel = new HorizontalPanel();

	private final ToggleButton bold;
	private final ToggleButton italic;
	private final ToggleButton underline;
	private final PushButton orderedList;
	private final PushButton unorderedList;
	private final PushButton createLink;
	private final PushButton removeLink;
	private final PushButton removeFormat;

	public RichTextToolbar(RichTextArea richText) {
		this.richText = richText;
		this.formatter = richText.getFormatter();
		// Composite requires initWidget before style calls such as setStyleName.
		initWidget(panel);
		setStyleName("sol-RichTextToolbar");

		Handler handler = new Handler();
		panel.add(bold = toggle("B", "Bold", handler));
		panel.add(italic = toggle("I", "Italic", handler));
		panel.add(underline = toggle("U", "Underline", handler));
		panel.add(orderedList = push("1.", "Numbered list", handler));
		panel.add(unorderedList = push("\u2022", "Bulleted list", handler));
		panel.add(createLink = push("Link", "Create link", handler));
		panel.add(removeLink = push("Unlink", "Remove link", handler));
		panel.add(removeFormat = push("Clear", "Remove formatting", handler));

		// Listening on the area keeps the toggle buttons in step when the cursor moves by mouse or
		// keyboard.
		richText.addKeyUpHandler(handler);
		richText.addClickHandler(handler);
	}

	private ToggleButton toggle(String text, String tip, ClickHandler handler) {
		ToggleButton button = new ToggleButton(text);
		button.addClickHandler(handler);
		button.setTitle(tip);
		return button;
	}

	private PushButton push(String text, String tip, ClickHandler handler) {
		PushButton button = new PushButton(text);
		button.addClickHandler(handler);
		button.setTitle(tip);
		return button;
	}

	/**
	 * Enables or disables every button of the toolbar.
	 */
	public void setEnabled(boolean enabled) {
		// Only the buttons change state; the text area itself is left as it is.
		bold.setEnabled(enabled);
		italic.setEnabled(enabled);
		underline.setEnabled(enabled);
		orderedList.setEnabled(enabled);
		unorderedList.setEnabled(enabled);
		createLink.setEnabled(enabled);
		removeLink.setEnabled(enabled);
		removeFormat.setEnabled(enabled);
	}

	/**
	 * Sets the toggle buttons from the formatting at the cursor.
	 */
	private void updateStatus() {
		if (formatter != null) {
			bold.setDown(formatter.isBold());
			italic.setDown(formatter.isItalic());
			underline.setDown(formatter.isUnderlined());
		}
	}

	private class Handler implements ClickHandler, KeyUpHandler {

		@Override
		public void onClick(ClickEvent event) {
			Object sender = event.getSource();
			if (formatter != null) {
				// Only one action runs per click; a source that matches no button, such as the
				// area itself, runs none.
				if (sender == bold) {
					formatter.toggleBold();
				} else if (sender == italic) {
					formatter.toggleItalic();
				} else if (sender == underline) {
					formatter.toggleUnderline();
				} else if (sender == orderedList) {
					formatter.insertOrderedList();
				} else if (sender == unorderedList) {
					formatter.insertUnorderedList();
				} else if (sender == createLink) {
					// Window.prompt returns null when the user cancels, so no link is created
					// then; the default text is only prefilled.
					String url = Window.prompt("Enter a link URL:", "http://");
					if (url != null) {
						formatter.createLink(url);
					}
				} else if (sender == removeLink) {
					formatter.removeLink();
				} else if (sender == removeFormat) {
					formatter.removeFormat();
				}
			}
			// A ToggleButton flips its own down state on click; re-reading the formatter
			// afterwards overrides that with the actual formatting.
			if (sender == richText || sender instanceof ToggleButton || sender instanceof PushButton) {
				updateStatus();
			}
		}

		@Override
		public void onKeyUp(KeyUpEvent event) {
			if (event.getSource() == richText) {
				updateStatus();
			}
		}
	}
}
