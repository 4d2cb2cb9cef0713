/*
 * A named element that can report the package owning it, or fail with RequestFailedException.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IPackageableElement extends INamedElement {

	public IPackage getOwningPackage() throws RequestFailedException;
}
