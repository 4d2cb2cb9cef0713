/*
 * Adds literal access to a data type: the full list of owned literals, which may throw, or one
 * literal by name.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.List;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IEnumeration extends IDataType {

	public List<IEnumerationLiteral> getOwnedLiterals()
			throws RequestFailedException;

	public IEnumerationLiteral getOwnedLiteral(String name);
}
