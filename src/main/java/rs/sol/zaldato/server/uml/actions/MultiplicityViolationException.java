/*
 * Abstract base for multiplicity bound failures. Its constructors add cause support on top of
 * ConstraintFailedException, which accepts only an optional message.
 */
package rs.sol.zaldato.server.uml.actions;

/**
 * An exception due to violation of multiplicity bound.
 */
abstract public class MultiplicityViolationException extends
		ConstraintFailedException {

	private static final long serialVersionUID = 2375060369671260214L;

	/**
	 * The violated bound.
	 */
	private int violatedBound;

	/**
	 * The requested position.
	 */
	private int requestedPosition;

	public int getViolatedBound() {
		throw new RuntimeException("Not Implemented");
	}

	public void setViolatedBound(int violatedBound) {
		throw new RuntimeException("Not Implemented");
	}

	public int getRequestedPosition() {
		throw new RuntimeException("Not Implemented");
	}

	public void setRequestedPosition(int requestedPosition) {
		throw new RuntimeException("Not Implemented");
	}

	public MultiplicityViolationException() {
		super();
	}

	/**
	 * ConstraintFailedException has no constructor that takes a cause, so the cause is attached
	 * after construction through initCause.
	 */
	public MultiplicityViolationException(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}

	public MultiplicityViolationException(String message) {
		super(message);
	}

	/**
	 * Attaches the cause the same way, with no message passed up.
	 */
	public MultiplicityViolationException(Throwable cause) {
		super();
		initCause(cause);
	}
}
