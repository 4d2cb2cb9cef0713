/*
 * Represents the difference of two expressions. Type checking runs the inherited binary checks
 * first and then requires both operand types to be numeric.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.queries.Expression;

public class Subtraction extends BinaryExpression implements Additive {

	public Subtraction(Expression minuend, Expression subtrahend) {
		super(minuend, subtrahend);
	}

	@Override
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		super.checkTypes();
		checkNumericType(getLeft().getType(), null);
		checkNumericType(getRight().getType(), null);
	}

}
