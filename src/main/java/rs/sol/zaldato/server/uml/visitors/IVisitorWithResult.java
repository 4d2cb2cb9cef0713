/*
 * Joins the reflection and runtime visitor contracts that return a value of type T.
 */
package rs.sol.zaldato.server.uml.visitors;

public interface IVisitorWithResult<T> extends IReflectionVisitorWithResult<T>, IRuntimeVisitorWithResult<T> {
}
