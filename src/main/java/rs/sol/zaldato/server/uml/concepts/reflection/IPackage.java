/*
 * A namespace that is itself packageable, exposing its packaged elements, owned types, nesting
 * parent, nested packages and visible members. getNestingPackage and getNestedPackages together
 * let callers walk the package tree up and down.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.List;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IPackage extends INamespace, IPackageableElement {

	public List<IPackageableElement> getPackagedElements()
			throws RequestFailedException;

	public List<IType> getOwnedTypes() throws RequestFailedException;

	public IPackage getNestingPackage() throws RequestFailedException;

	public List<IPackage> getNestedPackages() throws RequestFailedException;

	public List<IPackageableElement> getVisibleMembers()
			throws RequestFailedException;
}
