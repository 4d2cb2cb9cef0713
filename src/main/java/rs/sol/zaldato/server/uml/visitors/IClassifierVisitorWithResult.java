package rs.sol.zaldato.server.uml.visitors;

import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;

/**
 * Used for traversing the class hierarchy
 */
public interface IClassifierVisitorWithResult<T> {

    /**
     * the visit function. typically, clients will implement this method with
     * the destination type of the visitor, so that the typechecker will enforce
     * visiting only to classifiers
     *
     * @param classifier generally, any classifier, but a client of this interface may restrict it to a super class
     * @return null to continue the visit, or a non-null result to terminate it.
     */
    T visitClassifier(IClassifier classifier);
}
