/*
 * Client-side exception type with no fields of its own; each of its four constructors passes its
 * arguments to ClientException.
 */
package rs.sol.zaldato.client.common;

public class CommandPreconditionsException extends ClientException {

	private static final long serialVersionUID = -6108750450483622728L;

	public CommandPreconditionsException() {}

	public CommandPreconditionsException(String message, Throwable cause) {
		super(message, cause);
	}

	public CommandPreconditionsException(String message) {
		super(message);
	}

	public CommandPreconditionsException(Throwable cause) {
		super(cause);
	}
	
}
