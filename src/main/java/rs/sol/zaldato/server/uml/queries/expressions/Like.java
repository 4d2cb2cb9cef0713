/*
 * Builds a pattern-match condition whose right operand can only be a constant or a parameter, and
 * type-checks it by requiring that operand to be a single Text value. The two constructors fix the
 * right operand's kind at compile time, and the static like factory makes the same choice at run
 * time.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.queries.Expression;

public class Like extends BinaryCondition {

	public Like(Expression left, Constant right) {
		super(left, right);
	}

	public Like(Expression left, Parameter right) {
		super(left, right);
	}

	public static Like like(Expression left, Expression right) {
		if (right instanceof Constant) {
			return new Like(left, (Constant) right);
		}
		else if (right instanceof Parameter) {
			return new Like(left, (Parameter) right);
		}
		else {
			throw new IllegalArgumentException("right operand should be a constant or a parameter");
		}
	}

	@Override
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		super.checkTypes();
		// Only the pattern side is tested against Text[1] here, so the left side gets no checks
		// beyond those in super.checkTypes.
		checkConformance(getRight().getType(), getRight().getMultiplicity(), Expression.getTextType(),
				Multiplicity.SCALAR_MULTIPLICITY, "Pattern does not conform to Text[1]");
	}

}
