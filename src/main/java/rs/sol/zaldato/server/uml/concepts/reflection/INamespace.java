/*
 * A named element that holds members, listed all at once, by name, or by qualified name together
 * with a kind string; every query may throw.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.List;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface INamespace extends INamedElement {

	public List<INamedElement> getMembers() throws RequestFailedException;

	public List<INamedElement> getMembers(String name)
			throws RequestFailedException;

	public List<INamedElement> getMembers(String fqName, String kind)
			throws RequestFailedException;
}
