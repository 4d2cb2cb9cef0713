/*
 * Data type instance wrapping a primitive value as Object.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

public interface IPrimitiveTypeInstance extends IDataTypeInstance {

  public Object getValue();
}
