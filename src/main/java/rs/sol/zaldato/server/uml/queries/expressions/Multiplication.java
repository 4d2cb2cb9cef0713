/*
 * Represents the product of two expressions. Type checking runs the inherited binary checks first
 * and then requires both operand types to be numeric, left before right.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.queries.Expression;

public class Multiplication extends BinaryExpression implements Multiplicative {

	public Multiplication(Expression multiplicand1, Expression multiplicand2) {
		super(multiplicand1, multiplicand2);
	}

	@Override
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		super.checkTypes();
		checkNumericType(getLeft().getType(), null);
		checkNumericType(getRight().getType(), null);
	}

}
