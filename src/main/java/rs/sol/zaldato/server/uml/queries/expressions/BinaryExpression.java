/*
 * Base for two-operand value expressions: operands must be non-null and are stored at indexes 0
 * and 1, then checked recursively before they are checked for mutual conformance.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.queries.Expression;

public abstract class BinaryExpression extends CompositeExpression implements Binary {

	protected BinaryExpression(Expression left, Expression right) {
		if (left == null) {
			throw new IllegalArgumentException("left should not be null");
		}
		if (right == null) {
			throw new IllegalArgumentException("right should not be null");
		}
		// The implicit no-argument super call leaves children empty, so left lands at index 0 and
		// right at index 1.
		children.add(left);
		children.add(right);
	}
	
	public Expression getLeft() {
		return children.get(0);
	}
	
	public Expression getRight() {
		return children.get(1);
	}
	
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		getLeft().checkTypes();
		getRight().checkTypes();
		checkEitherSideConformance(getLeft().getType(), getLeft().getMultiplicity(), getRight().getType(), getRight().getMultiplicity(), "Sub-expressions types are not conformant to each other");
	}

	/**
	 * A binary result is one value, whatever the operands' multiplicities.
	 */
	public IMultiplicityElement getMultiplicity() {
		return Multiplicity.SCALAR_MULTIPLICITY;
	}

	/**
	 * The result type follows the left operand, so when two conforming but different types are
	 * combined, operand order decides the reported type.
	 */
	public IType getType() {
		return getLeft().getType();
	}
}
