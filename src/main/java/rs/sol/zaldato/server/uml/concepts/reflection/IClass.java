/*
 * Extends the classifier contract with association-end queries in all, by-name and owned forms,
 * plus two flag checks; every association-end lookup may throw RequestFailedException.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.List;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IClass extends IClassifier {

	public List<IProperty> getAllAssociationEnds()
			throws RequestFailedException;

	public List<IProperty> getAssociationEnds(String name)
			throws RequestFailedException;

	public List<IProperty> getOwnedAssociationEnds()
			throws RequestFailedException;

	public IProperty getOwnedAssociationEnd(String name)
			throws RequestFailedException;

	public boolean isException();

	public boolean isInterface();
}
