/*
 * Represents an inequality between two expressions and inherits all of its behaviour from the
 * equivalence condition base.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.queries.Expression;

public class NotEqual extends EquivalenceCondition {

	public NotEqual(Expression left, Expression right) {
		super(left, right);
	}

}
