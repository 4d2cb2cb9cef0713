/*
 * Button view contract combining enabling, tooltips, confirmation, a spinning wait, and settable
 * text.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface ButtonWidget extends Widget, SpinningWaitWidget,
		ConfirmationWidget, HasTooltipWidget, EnableDisableWidget {
	void setButtonText(String text);
}
