/*
 * Joins the feature, multiplicity and typed-element contracts, adding a read-only flag query.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IStructuralFeature extends IFeature, IMultiplicityElement,
		ITypedElement {

	public boolean isReadOnly() throws RequestFailedException;
}
