/*
 * Binary addition node: the two addends become the left and right children. Type checking first
 * runs the inherited recursive conformance check, then passes each side's type through
 * checkNumericType.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.queries.Expression;

public class Addition extends BinaryExpression implements Additive {

	public Addition(Expression addend1, Expression addend2) {
		super(addend1, addend2);
	}

	public void checkTypes() throws ConstraintFailedException, ConformanceException{
		super.checkTypes();
		checkNumericType(getLeft().getType(), null);
		checkNumericType(getRight().getType(), null);
	}
}
