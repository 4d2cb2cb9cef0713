/*
 * Static entry points for creating and destroying a link between two association-end instances,
 * with overloads that take a pair of indices and overloads that take none. Every method ignores
 * its arguments and throws a RuntimeException, so the declared ActionExecutionFailedException is
 * never raised here and no link is changed.
 */
package rs.sol.zaldato.server.uml.commonimplementation.reflection;

import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;

public class AssociationFacade {

	public static void createLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2, int toIndex1,
			int toIndex2) throws ActionExecutionFailedException {
		throw new RuntimeException("Not Implemented");

	}

	public static void destroyLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2, int fromIndex1,
			int fromIndex2) throws ActionExecutionFailedException {
		throw new RuntimeException("Not Implemented");

	}

	public static void createLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2)
			throws ActionExecutionFailedException {
		throw new RuntimeException("Not Implemented");
	}

	public static void destroyLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2)
			throws ActionExecutionFailedException {
		throw new RuntimeException("Not Implemented");
	}
}
