package rs.sol.zaldato.server.uml.actions;

import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;

public class IllegalActionParamException extends
		ActionExecutionFailedException {

	/**
	 * The message argument is not passed to the superclass, so getMessage never returns it.
	 */
	public IllegalActionParamException(String string) {
		super();
	}

	public IllegalActionParamException() {
		super();
	}
}
