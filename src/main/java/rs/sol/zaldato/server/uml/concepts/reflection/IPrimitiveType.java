/*
 * Marks a data type as primitive; it adds no members of its own.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

public interface IPrimitiveType extends IDataType {

}
