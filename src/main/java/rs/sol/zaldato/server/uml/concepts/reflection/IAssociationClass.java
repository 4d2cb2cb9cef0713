/*
 * Combines the association and class contracts into one type, adding no members.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

public interface IAssociationClass extends IAssociation, IClass {

}
