/*
 * Less-or-equal condition; its operands must conform and pass the comparability checks.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.queries.Expression;

public class LessOrEqual extends ComparisonCondition {

	public LessOrEqual(Expression left, Expression right) {
		super(left, right);
	}

}
