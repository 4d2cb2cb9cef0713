/*
 * Represents a product of any number of operands, built from a collection or from varargs. Type
 * checking runs the shared n-ary checks and then requires every operand type to be numeric.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import java.util.Collection;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.queries.Expression;

public class MultiplicationNAry extends NAryArithmeticOperator implements Multiplicative {

	public MultiplicationNAry(Collection<? extends Expression> multiplicands) {
		super(multiplicands);
	}

	public MultiplicationNAry(Expression... multiplicands) {
		super(multiplicands);
	}

	@Override
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		super.checkTypes();
		// With no operands this loop does nothing, so an empty product passes.
		for (Expression c : getChildren()) {
			checkNumericType(c.getType(), null);
		}
	}

}
