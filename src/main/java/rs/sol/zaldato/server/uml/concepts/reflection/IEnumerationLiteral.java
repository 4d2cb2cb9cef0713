/*
 * Links a named literal back to its enumeration and to a runtime instance, so runtime code can
 * reach the value from the model element.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IEnumerationLiteral extends INamedElement {

	public IEnumeration getEnumeration() throws RequestFailedException;

	public IEnumerationInstance getInstance();
}
