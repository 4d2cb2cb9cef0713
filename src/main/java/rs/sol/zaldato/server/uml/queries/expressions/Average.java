/*
 * Mean over one child expression: the result is scalar and reports whatever type the child
 * reports, and type checking requires that child type to pass checkNumericType.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.queries.Expression;

public class Average extends CompositeExpression implements Aggregate, Unary {

	public Average(Expression child) {
		super(child);
		if (child == null) {
			throw new IllegalArgumentException("child should not be null");
		}
	}

	
	/**
	 * Scalar whatever the child's multiplicity, since an average collapses many values into one.
	 */
	public IMultiplicityElement getMultiplicity() {
		return Multiplicity.SCALAR_MULTIPLICITY;
	}

	public IType getType() {
		return getChild().getType();
	}

	/**
	 * Checks the child's own types first, then that the child is numeric.
	 */
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		getChild().checkTypes();
		checkNumericType(getChild().getType(), null);
	}


	@Override
	public Expression getChild() {
		// The constructor places the single child at index 0.
		return getChildren().get(0);
	}

}
