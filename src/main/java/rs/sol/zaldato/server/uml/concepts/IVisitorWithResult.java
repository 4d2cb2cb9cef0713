/*
 * Combines the reflection and runtime result-returning visitor interfaces into one type, used by
 * IElement.accept to return a value.
 */
package rs.sol.zaldato.server.uml.concepts;

import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IReflectionVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.runtime.visitors.IRuntimeVisitorWithResult;

public interface IVisitorWithResult<T> extends IReflectionVisitorWithResult<T>, IRuntimeVisitorWithResult<T> {

}
