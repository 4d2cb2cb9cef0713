/*
 * Equality condition between two operands, checked only by the binary conformance check.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.queries.Expression;

public class Equal extends EquivalenceCondition {

	public Equal(Expression left, Expression right) {
		super(left, right);
	}

}
