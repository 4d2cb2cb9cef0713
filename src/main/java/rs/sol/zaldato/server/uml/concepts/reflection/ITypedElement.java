package rs.sol.zaldato.server.uml.concepts.reflection;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/**
 * Element with a type, given as an object or as a qualified or unqualified name.
 */
public interface ITypedElement extends INamedElement {
	public IType getType() throws RequestFailedException;

	public String getTypeFQName() throws RequestFailedException;

	public String getTypeUQName() throws RequestFailedException;

	/**
	 * That is, if the given instance's value will be accepted by this typed
	 * element.
	 */
	public boolean canAccept(IClassifierInstance instance)
			throws RequestFailedException;
}
