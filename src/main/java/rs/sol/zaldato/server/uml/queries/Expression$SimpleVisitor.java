/*
 * Visits one expression; X fixes the exception type each visitor may throw.
 */
package rs.sol.zaldato.server.uml.queries;

public interface Expression$SimpleVisitor<X extends Exception> {
    public void visitExpression(Expression expr) throws X;
}
