/*
 * Offers two static lookups of named elements, one by qualified name and one also narrowed by a
 * classifier name; as written, each call throws a RuntimeException.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.List;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class NamespaceFacade {

	public static List<INamedElement> getElements(String qualifiedName)
			throws RequestFailedException {
		throw new RuntimeException("Not Implemented");
	}

	public static List<INamedElement> getElements(String qualifiedName,
			String classifierName) throws RequestFailedException {
		throw new RuntimeException("Not Implemented");
	}

}
