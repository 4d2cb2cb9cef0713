/*
 * Static gate for element access: with no authorizer installed every element is allowed, otherwise
 * the installed IAuthorizer decides.
 */
package rs.sol.zaldato.server.server;

import rs.sol.zaldato.server.uml.concepts.IElement;

public class AuthorizationService {
	static private IAuthorizer authorizer;

	public static void setImplementation(IAuthorizer implementation) {
		authorizer = implementation;
	}

	public static boolean isAuthorizedFor(IElement el) {
		if(authorizer == null)
			return true;
		
		return authorizer.isAuthorizedFor(el);
	}
}
