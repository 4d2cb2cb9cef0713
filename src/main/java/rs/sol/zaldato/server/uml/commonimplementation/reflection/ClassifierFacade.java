/*
 * Static operations on runtime instances: destroying a class instance, copying slots from one
 * classifier instance into another, and cloning an instance, where the Boolean overloads add a
 * flag for whether association ends are copied too. Each method ignores its arguments and throws a
 * RuntimeException, so none returns a value or raises the declared ActionExecutionFailedException.
 */
package rs.sol.zaldato.server.uml.commonimplementation.reflection;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;

public class ClassifierFacade {

	public static void destroyInstance(IClassInstance instance) throws ActionExecutionFailedException {
		throw new RuntimeException("Not Implemented");
	}

	public static void copySlots(IClassifierInstance instanceTo, IClassifierInstance instanceFrom)
			throws ActionExecutionFailedException {
		throw new RuntimeException("Not Implemented");
	}

	public static void copySlots(IClassifierInstance instanceTo, IClassifierInstance instanceFrom,
			Boolean toCopyAssociationEnds) throws ActionExecutionFailedException {

		throw new RuntimeException("Not Implemented");
	}

	public static IClassifierInstance cloneInstance(IClassifierInstance instance) throws ActionExecutionFailedException {
		throw new RuntimeException("Not Implemented");
	}

	public static IClassifierInstance cloneInstance(IClassifierInstance instance, Boolean toCopyAssociationEnds)
			throws ActionExecutionFailedException {
		throw new RuntimeException("Not Implemented");
	};
}
