/*
 * Base for leaf expressions with no sub-expressions. Its checkTypes does nothing, so Parameter and
 * Null pass type checking unconditionally.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.queries.Expression;

public abstract class TerminalExpression extends Expression {

	@Override
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		// no type check is necessary
	}

}
