/*
 * Data type instance whose value is an enumeration literal.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;

public interface IEnumerationInstance extends IDataTypeInstance {

  public IEnumerationLiteral getLiteral();
}
