/*
 * Base for conditions with two operands: the constructor rejects nulls and stores left at index 0
 * and right at index 1, and type checking recurses into both before checking that their types and
 * multiplicities conform.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.queries.Expression;

public abstract class BinaryCondition extends CompositeCondition implements Binary {

	protected BinaryCondition(Expression left, Expression right) {
		if (left == null) {
			throw new IllegalArgumentException("left should not be null");
		}
		if (right == null) {
			throw new IllegalArgumentException("right should not be null");
		}
		// The implicit super() resolves to the varargs constructor with no arguments, so children
		// starts empty and these adds fix the indexes.
		children.add(left);
		children.add(right);
	}
	
	public Expression getLeft() {
		return children.get(0);
	}
	
	public Expression getRight() {
		return children.get(1);
	}
	
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		getLeft().checkTypes();
		getRight().checkTypes();
		checkEitherSideConformance(getLeft().getType(), getLeft().getMultiplicity(), getRight().getType(), getRight().getMultiplicity(), "Sub-expressions types are not conformant to each other");
	}
}
