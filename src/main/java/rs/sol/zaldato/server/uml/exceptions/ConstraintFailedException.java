/*
 * Abstract action-failure base for violated constraints, extended by the multiplicity exceptions;
 * constructors only forward to the parent.
 */
package rs.sol.zaldato.server.uml.exceptions;

public abstract class ConstraintFailedException extends ActionExecutionFailedException {
    public ConstraintFailedException() {
        super();
    }

    public ConstraintFailedException(final String message) {
        super(message);
    }
}
