package rs.sol.zaldato.server.uml.actions;

/**
 * An exception due to violation of upper bound of multiplicity
 */
public class UpperBoundViolationException extends
		MultiplicityViolationException {

	/**
	 * Thrown when a multiplicity upper bound is exceeded.
	 */
	private static final long serialVersionUID = 4128741897236683374L;

	public UpperBoundViolationException() {
		super();
	}

	public UpperBoundViolationException(String message, Throwable cause) {
		super(message, cause);
	}

	public UpperBoundViolationException(String message) {
		super(message);
	}

	public UpperBoundViolationException(Throwable cause) {
		super(cause);
	}

	/**
	 * The bound and position arguments are not stored; these constructors behave like the empty
	 * one.
	 */
	public UpperBoundViolationException(int upperBound, int requestedPosition) {
	}

	public UpperBoundViolationException(long upperBound, long requestedPosition) {
	}

	
}
