/*
 * A class instance that additionally exposes an IAssociationClass through a query that may throw
 * RequestFailedException.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

import rs.sol.zaldato.server.uml.concepts.reflection.IAssociationClass;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface ILinkObject extends IClassInstance {
	public IAssociationClass getAssociationClass() throws RequestFailedException;
}
