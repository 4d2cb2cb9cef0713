package rs.sol.zaldato.server.uml.concepts.reflection;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

// A type is a named element that can accept values

public interface IType extends IPackageableElement {

	/**
	 * Package that holds this type.
	 */
	public IPackage getPackage() throws RequestFailedException;

	/**
	 * True when this type can stand in for parent.
	 */
	public boolean conformsTo(IType parent) throws RequestFailedException;
}
