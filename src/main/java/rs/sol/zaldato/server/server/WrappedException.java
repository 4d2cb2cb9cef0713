package rs.sol.zaldato.server.server;

/**
 * Unchecked carrier of an exception thrown inside a service method; the servlet unwraps the cause
 * and sends it to the client.
 */
public class WrappedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WrappedException(Throwable cause) {
		// The message becomes the cause's toString().
		super(cause);
	}
}
