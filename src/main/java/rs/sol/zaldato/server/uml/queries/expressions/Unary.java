package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.queries.Expression;

/**
 * This interface represents unary expressions that only have one child
 */

public interface Unary {
    /**
     * Implementations return their first and only child.
     */
    Expression getChild();
}
