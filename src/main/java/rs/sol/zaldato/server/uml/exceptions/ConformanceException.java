/*
 * Abstract action-failure base for conformance errors, extended by the type-conformance exception;
 * constructors only forward to the parent.
 */
package rs.sol.zaldato.server.uml.exceptions;

public abstract class ConformanceException extends ActionExecutionFailedException {
    public ConformanceException() {
        super();
    }

    public ConformanceException(final String message) {
        super(message);
    }
}
