/*
 * Abstract constraint failure for multiplicity problems, declaring a violated bound and a
 * requested position alongside the usual message and cause constructors; concrete subclasses such
 * as the upper-bound exception are the forms that get thrown.
 */
package rs.sol.zaldato.server.uml.exceptions;

public abstract class MultiplicityViolationException extends ConstraintFailedException {
	private static final long serialVersionUID = 2375060369671260214L;
	private int violatedBound;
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

    public MultiplicityViolationException(String message, Throwable cause) {
        super();
    }

    public MultiplicityViolationException(String message) {
        super();
    }

    public MultiplicityViolationException(Throwable cause) {
        super();
    }

}
