/*
 * Base for arithmetic operators over a variable list of operands, giving a single-valued result
 * typed after the first operand. Type checking first checks each operand on its own, then tests
 * each operand against that result type and scalar multiplicity in either direction.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import java.util.Collection;
import java.util.List;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.queries.Expression;

public abstract class NAryArithmeticOperator extends CompositeExpression {

	protected NAryArithmeticOperator(Collection<? extends Expression> operands) {
		super(operands, 0, Integer.MAX_VALUE);
	}

	protected NAryArithmeticOperator(Expression[] operands) {
		super(operands, 0, Integer.MAX_VALUE);
	}


	@Override
	public IMultiplicityElement getMultiplicity() {
		return Multiplicity.SCALAR_MULTIPLICITY;
	}

	@Override
	public IType getType() {
		List<Expression> children = getChildren();
		// With no operands the type falls back to Integer, so an empty operator still reports a
		// numeric type.
		if (children.size() > 0) {
			return getChildren().get(0).getType();
		} else {
			return Expression.getIntegerType();
		}
	}

	@Override
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		for (Expression e : getChildren()) {
			e.checkTypes();
		}
		IType type = getType();
		IMultiplicityElement multiplicity = getMultiplicity();
		// The first operand supplies the reference type, so it is compared with itself; e.g. for
		// (a, b) both a and b are tested against a's type.
		for (Expression e : getChildren()) {
			checkEitherSideConformance(type, multiplicity, e.getType(), e.getMultiplicity(),
					"Sub-expressions types are not mutually compatible");
		}
	}

}
