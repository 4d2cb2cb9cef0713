/*
 * Adds naming queries to model elements: fully and unqualified names, visibility and the enclosing
 * namespace, each able to fail with RequestFailedException.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface INamedElement extends IMElement {

	public String getFQName() throws RequestFailedException;
	public String getUQName() throws RequestFailedException;

	public VisibilityKind getVisibility() throws RequestFailedException;

	public INamespace getNamespace() throws RequestFailedException;
}
