/*
 * Marks a classifier as a data type, declaring no members of its own.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

public interface IDataType extends IClassifier {

}
