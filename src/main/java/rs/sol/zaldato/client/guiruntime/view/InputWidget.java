/*
 * Input view contract whose values pass in and out as Serializable objects.
 */
package rs.sol.zaldato.client.guiruntime.view;

import java.io.Serializable;

public interface InputWidget extends Widget, SpinningWaitWidget,
		EnableDisableWidget {

	void reset(Serializable value);

	void erase();

	/**
	 * Returns the current value as a Serializable; getInputValueAsText returns the text form.
	 */
	Serializable getInputValue();

	void setValidationResult(boolean isValid);

	void setToolTip(String text);

	void update(Serializable value);

	String getInputValueAsText();

	void setFocus();

	boolean isLabel();
}
