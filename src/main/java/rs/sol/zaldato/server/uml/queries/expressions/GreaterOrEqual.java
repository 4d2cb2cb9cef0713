/*
 * Condition that the left operand is at least the right one; it inherits the comparability checks.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.queries.Expression;

public class GreaterOrEqual extends ComparisonCondition {

	public GreaterOrEqual(Expression left, Expression right) {
		super(left, right);
	}

}
