package rs.sol.zaldato.server.uml.actions;

import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;

/**
 * This exception is thrown when the argument does not conform to the parameter
 * type.
 */
public abstract class ConformanceException extends
		ActionExecutionFailedException {

	/**
	 * Abstract base for argument-to-parameter conformance failures; it only carries an optional
	 * message.
	 */
	public ConformanceException() {
		super();
	}

	public ConformanceException(String msg) {
		super(msg);
	}

}
