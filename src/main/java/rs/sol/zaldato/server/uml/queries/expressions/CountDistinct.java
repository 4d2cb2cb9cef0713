/*
 * Distinct-count aggregate over a Variable child; it reports a scalar integer whatever the
 * variable's type, and its type check examines nothing.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.queries.Expression;

public class CountDistinct extends CompositeExpression implements Aggregate, Unary {

	public CountDistinct(Variable child) {
		super(child);
		if (child == null) {
			throw new IllegalArgumentException("child should not be null");
		}
	}

	
	public IMultiplicityElement getMultiplicity() {
		return Multiplicity.SCALAR_MULTIPLICITY;
	}

	public IType getType() {
		return Expression.getIntegerType();
	}

	/**
	 * Nothing is checked here, including the child.
	 */
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		//no checks
	}


	@Override
	public Variable getChild() {
		// The cast relies on the constructor taking only a Variable and placing it at index 0.
		return (Variable)getChildren().get(0);
	}

}
