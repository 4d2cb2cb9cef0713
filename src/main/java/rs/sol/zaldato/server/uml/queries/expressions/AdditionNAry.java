/*
 * Addition over any number of addends, built from a collection or from varargs and stored as
 * children in the given order.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import java.util.Collection;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.queries.Expression;

public class AdditionNAry extends NAryArithmeticOperator implements Additive {

	public AdditionNAry(Collection<? extends Expression> addends) {
		super(addends);
	}

	public AdditionNAry(Expression ... addends) {
		super(addends);
	}

	public void checkTypes() throws ConstraintFailedException, ConformanceException{
		// The inherited checks run first; then each addend's type goes through checkNumericType,
		// so one failing addend fails the whole sum.
		super.checkTypes();
		for (Expression c : getChildren()) {
			checkNumericType(c.getType(), null);
		}
	}
}
