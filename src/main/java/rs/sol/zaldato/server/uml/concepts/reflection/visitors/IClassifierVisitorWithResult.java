package rs.sol.zaldato.server.uml.concepts.reflection.visitors;

import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;

/**
 *
 * @param <T> The result type.
 */
public interface IClassifierVisitorWithResult<T> {

    /**
     * A non-null result stops the searches in VisitorUtility; null means keep going.
     */
    T visitClassifier(IClassifier classifier);

}
