/*
 * Rethrows any exception unchecked, wrapping checked ones in a RuntimeException.
 */
package rs.sol.zaldato.server.javaimpl.utils;

public class ExceptionUtility {
	
	public static void throwUnchecked(Exception e) {
		if (e instanceof RuntimeException)
			throw (RuntimeException)e;
		throw new RuntimeException(e);
	}
	
}
