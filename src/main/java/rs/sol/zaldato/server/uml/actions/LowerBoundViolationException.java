/*
 * Signals a multiplicity lower-bound violation, passing the message and cause through the
 * MultiplicityViolationException constructors.
 */
package rs.sol.zaldato.server.uml.actions;

/**
 * An exception due to violation of lower bound of multiplicity
 */
public class LowerBoundViolationException extends
		MultiplicityViolationException {

	/**
	 * Fixes the serialized form so it stays compatible across rebuilds of this class.
	 */
	private static final long serialVersionUID = 5735394276560199875L;

	public LowerBoundViolationException() {
		super();
	}

	public LowerBoundViolationException(String message, Throwable cause) {
		super(message, cause);
	}

	public LowerBoundViolationException(String message) {
		super(message);
	}

	public LowerBoundViolationException(Throwable cause) {
		super(cause);
	}

	public LowerBoundViolationException(int lowerBound, int requestedPosition) {
	}

	public LowerBoundViolationException(long lowerBound, long requestedPosition) {
	}
}
