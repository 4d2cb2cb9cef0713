package rs.sol.zaldato.server.uml.exceptions;

/**
 * A remote user's answer for a question could not be understood by the program.
 * 
 */
public class UnknownAnswerException extends RequestFailedException {

	/**
	 * Unchecked like every ZaldaToException, so callers parsing an answer may let it propagate.
	 */
	private static final long serialVersionUID = 1L;

	public UnknownAnswerException() {
		super();
	}

	public UnknownAnswerException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnknownAnswerException(String message) {
		super(message);
	}

	public UnknownAnswerException(Throwable cause) {
		super(cause);
	}

}
