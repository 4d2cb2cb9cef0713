/*
 * An ActionExecutionFailedException variant that carries only an optional message; no constructor
 * takes a cause.
 */
package rs.sol.zaldato.server.uml.actions;

import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;

public class IllegalActionParamException extends
		ActionExecutionFailedException {

	public IllegalActionParamException(String string) {
		super(string);
	}

	public IllegalActionParamException() {
		super();
	}
}
