/*
 * Unchecked base exception extending RuntimeException; every constructor forwards to the parent,
 * and the single-string one passes its text as the message.
 */
package rs.sol.zaldato.server.uml.exceptions;

public class ZaldaToException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	protected String description;

	public ZaldaToException() {
		super();
	}

	public ZaldaToException(String message, Throwable cause) {
		super(message, cause);
	}

	public ZaldaToException(String description) {
		super(description);
	}

	public ZaldaToException(Throwable cause) {
		super(cause);
	}

}
