/*
 * Client-side exception type with no fields of its own; each constructor passes its arguments to
 * ClientException.
 */
package rs.sol.zaldato.client.common;

public class CommandCommitFailedException extends ClientException {

	private static final long serialVersionUID = -6658056107886387892L;

	public CommandCommitFailedException() {}
	
	public CommandCommitFailedException(String message) {super(message); }

	public CommandCommitFailedException(Throwable cause) { super(cause); }

	public CommandCommitFailedException(String message, Throwable cause) {super(message, cause); }
	
}
