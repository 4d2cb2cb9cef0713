/*
 * Concrete, throwable form of the abstract multiplicity violation; the four standard constructors
 * forward their arguments to the parent, and further overloads take a bound and a position as int
 * or long.
 */
package rs.sol.zaldato.server.uml.exceptions;

public class UpperBoundViolationException extends MultiplicityViolationException {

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

	public UpperBoundViolationException(int bound, int position) {
	}

	public UpperBoundViolationException(long bound, long position) {
	}

}
