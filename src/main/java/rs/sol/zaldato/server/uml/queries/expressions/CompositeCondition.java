/*
 * Base for Boolean-valued composite nodes: conditions built on it report the Boolean type and
 * scalar multiplicity whatever their children are, and each subclass defines how its children are
 * type checked.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import java.util.Collection;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.queries.Expression;

public abstract class CompositeCondition extends CompositeExpression {
	
	protected CompositeCondition(Expression ... children) {
		super(children);
	}
	
	protected CompositeCondition(Collection<? extends Expression> children) {
		super(children);
	}


	public IMultiplicityElement getMultiplicity() {
		return Multiplicity.SCALAR_MULTIPLICITY;
	}

	/**
	 * And uses this as the target type that each of its children must conform to.
	 */
	public IType getType() {
		return Expression.getBooleanType();
	}

	public abstract void checkTypes() throws ConstraintFailedException, ConformanceException;
}
