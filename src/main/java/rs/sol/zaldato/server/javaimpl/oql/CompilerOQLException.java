/*
 * Exception type for internal compiler failures or unsupported constructs, offering the usual
 * message and cause constructors.
 */
package rs.sol.zaldato.server.javaimpl.oql;

/**
 * Indicates compiler malfunction or lack of support.
 */
class CompilerOQLException extends OQLException {

	public CompilerOQLException(String s, Throwable t) {
		super (s, t);
	}

	public CompilerOQLException(String s) {
		super (s);
	}
	
	public CompilerOQLException(Throwable t) {
		super (t);
	}
	
	@Deprecated
	public CompilerOQLException() {
		super ();
	}
	
}
