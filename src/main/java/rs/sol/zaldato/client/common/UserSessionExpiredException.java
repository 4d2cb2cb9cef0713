/*
 * Subclass of SecurityError, so any catch for SecurityError also catches it.
 */
package rs.sol.zaldato.client.common;

public class UserSessionExpiredException extends SecurityError {
	
	private static final long serialVersionUID = 1242698283595515974L;
	
}
