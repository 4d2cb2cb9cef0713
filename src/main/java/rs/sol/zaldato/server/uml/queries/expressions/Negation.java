/*
 * Represents arithmetic negation of one child expression. It keeps the child's type and
 * multiplicity, and type checking requires that type to be numeric.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.queries.Expression;

public class Negation extends CompositeExpression implements Unary {

	public Negation(Expression child) {
		// Unlike the aggregates, it uses the no-argument superclass constructor and adds the child
		// to the children list itself after the null test, so a null never reaches the superclass.
		super();
		if (child == null) {
			throw new IllegalArgumentException("child should not be null");
		}
		children.add(child);
	}

	@Override
	public Expression getChild() {
		return children.get(0);
	}

	@Override
	public IMultiplicityElement getMultiplicity() {
		// Multiplicity is passed through rather than forced to scalar, so negating a multi-valued
		// expression yields a multi-valued result.
		return getChild().getMultiplicity();
	}

	@Override
	public IType getType() {
		return getChild().getType();
	}

	@Override
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		// The child's own checkTypes is called first. Its type must also be numeric.
		getChild().checkTypes();
		checkNumericType(getChild().getType(), null);
	}
}
