package rs.sol.zaldato.server.uml.queries;

/**
 * An exception that can occur when constructing query terms or expressions.
 * 
 */
public class InvalidGraphFormException extends QueriesException {

	public InvalidGraphFormException() {
		super();
	}

	public InvalidGraphFormException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidGraphFormException(String description) {
		super(description);
	}

	public InvalidGraphFormException(Throwable cause) {
		super(cause);
	}
	
}
