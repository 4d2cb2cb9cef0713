/*
 * Checked exception for a failed startup step that carries the initializer which failed, so
 * callers can tell which step broke.
 */
package rs.sol.zaldato.helpers.init;

public class InitializerFailedException extends Exception {

	private static final long serialVersionUID = -147108268070619806L;
	
	private Initializer failed;
	
	public Initializer getFailedInitilizer() { return failed; }
	
	/**
	 * Leaves the failed initializer null.
	 */
	public InitializerFailedException() { }
	public InitializerFailedException(String message, Throwable cause, Initializer init) { 
		super(message, cause); failed = init; 
	}
	public InitializerFailedException(String message, Initializer init) { 
		super(message); failed = init; 
	}
	public InitializerFailedException(Throwable cause, Initializer init) { 
		super(cause); failed = init; 
	}
}
