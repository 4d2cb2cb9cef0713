/*
 * Represents the maximum over one child expression. The result keeps the child's type but is
 * always single-valued, and type checking requires that type to be comparable.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.queries.Expression;

public class Max extends CompositeExpression implements Aggregate, Unary {

	public Max(Expression child) {
		super(child);
		// The null test runs only after super(child) has already received the child, so the
		// superclass constructor sees a null before it is rejected here.
		if (child == null) {
			throw new IllegalArgumentException("child should not be null");
		}
	}

	@Override
	public IMultiplicityElement getMultiplicity() {
		// Scalar whatever the child's multiplicity, because the aggregate collapses many values
		// into one.
		return Multiplicity.SCALAR_MULTIPLICITY;
	}

	@Override
	public IType getType() {
		return getChild().getType();
	}

	@Override
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		// The child is checked first, then its type is required to be comparable.
		getChild().checkTypes();
		checkComparableType(getChild().getType(), null);
	}

	@Override
	public Expression getChild() {
		// The child lives at index 0 of the list filled by the superclass constructor.
		return getChildren().get(0);
	}

}
