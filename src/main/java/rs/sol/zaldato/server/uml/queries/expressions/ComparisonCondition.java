/*
 * Ordering comparisons add to the binary conformance check a requirement that both operand types
 * pass checkComparableType, applied after each operand has checked itself.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.queries.Expression;

public abstract class ComparisonCondition extends BinaryCondition {

	public ComparisonCondition(Expression left, Expression right) {
		super(left, right);
	}
	
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		super.checkTypes();
		checkComparableType(getLeft().getType(), null);
		checkComparableType(getRight().getType(), null);
	}
}
