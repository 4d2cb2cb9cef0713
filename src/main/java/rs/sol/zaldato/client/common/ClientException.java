package rs.sol.zaldato.client.common;

/**
 * Base of the exceptions the server sends to the client; unchecked, so service code may throw it
 * anywhere.
 */
public class ClientException extends RuntimeException {

	/**
	 * Fixed so serialized instances stay readable across changes to the class.
	 */
	private static final long serialVersionUID = -3202526519398564719L;

	/**
	 * With no message and no cause, getMessage() and getCause() both return null.
	 */
	public ClientException() {}

	public ClientException(String message) { super(message); }

	public ClientException(Throwable cause) { super(cause); }

	public ClientException(String message, Throwable cause) { super(message, cause); }

}
