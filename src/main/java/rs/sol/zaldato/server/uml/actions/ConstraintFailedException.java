package rs.sol.zaldato.server.uml.actions;

import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;

/**
 * An exception due to a constraint that cannot be fulfilled
 */
abstract public class ConstraintFailedException extends
		ActionExecutionFailedException {

	/**
	 * Abstract base for constraint failures; it only carries an optional message.
	 */
	public ConstraintFailedException() {
		super();
	}

	public ConstraintFailedException(String msg) {
		super(msg);
	}
}
