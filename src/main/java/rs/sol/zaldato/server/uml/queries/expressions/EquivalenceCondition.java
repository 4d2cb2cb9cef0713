/*
 * Base for equality-style conditions: unlike comparisons, the operands must conform but have no
 * comparability check.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.queries.Expression;

public abstract class EquivalenceCondition extends BinaryCondition {

	public EquivalenceCondition(Expression left, Expression right) {
		super(left, right);
	}

}
