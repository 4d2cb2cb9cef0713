package rs.sol.zaldato.client.guiruntime.command;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Focusable;

/**
 * Gives the focus to a widget; scheduled as a deferred command so the widget is attached first.
 */
public class SetFocusCommand implements Command {

	/**
	 * Held until the command runs, so the widget need not be attached when the command is created.
	 */
	private final Focusable focusable;

	public SetFocusCommand(Focusable focusable) {
		this.focusable = focusable;
	}

	public void execute() {
		focusable.setFocus(true);
	}
}
