/*
 * Gives a named feature two queries, its featuring classifier and whether it is static, both able
 * to throw.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IFeature extends INamedElement {
	public IClassifier getFeaturingClassifier() throws RequestFailedException;

	public boolean isStatic() throws RequestFailedException;
}
