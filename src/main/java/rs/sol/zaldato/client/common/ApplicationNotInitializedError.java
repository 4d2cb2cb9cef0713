/*
 * Client-side exception type with the usual four constructors. ApplicationAsyncCallback answers it
 * with the not-initialized alert.
 */
package rs.sol.zaldato.client.common;

public class ApplicationNotInitializedError extends ClientException {
	private static final long serialVersionUID = -3954714044224439904L;
	
	public ApplicationNotInitializedError(){ super(); }
	
	public ApplicationNotInitializedError(String message, Throwable cause){ super(message, cause); }
	
	public ApplicationNotInitializedError(String message){ super(message); }

	public ApplicationNotInitializedError(Throwable cause){ super(cause); }

}
