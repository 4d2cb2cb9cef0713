/*
 * Binary division of the dividend (left) by the divisor (right); after the shared conformance
 * check both types go through checkNumericType, and the result takes the dividend's type.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.queries.Expression;

public class Division extends BinaryExpression implements Multiplicative {

	public Division(Expression dividend, Expression divisor) {
		super(dividend, divisor);
	}

	public void checkTypes() throws ConstraintFailedException, ConformanceException{
		super.checkTypes();
		checkNumericType(getLeft().getType(), null);
		checkNumericType(getRight().getType(), null);
	}

}
