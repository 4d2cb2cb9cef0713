/*
 * Conjunction of sub-conditions, with a factory that avoids wrapping a single condition.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import java.util.Collection;
import java.util.List;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.queries.Expression;

public class And extends CompositeCondition {
	
	public And(Expression ... children) {
		super(children);
	}
	
	public And(Collection<? extends Expression> children) {
		super(children);
	}

	/**
	 * Empty input throws, one element is returned as it is without a wrapper, and two or more
	 * become an And.
	 */
	public static Expression andOrOne(List<Expression> listExprs) {
		if (listExprs.isEmpty()) {
			throw new IllegalArgumentException("listExprs is empty");
		}
		if (listExprs.size() == 1) {
			return listExprs.get(0);
		}
		//else
		return new And(listExprs);
	}

	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		for (Expression child : children) {
			child.checkTypes();
		}
		// This loop runs only after every child has checked itself; each child must then conform
		// to this node's Boolean type and scalar multiplicity.
		for (Expression child : children) {
			checkConformance(child.getType(), child.getMultiplicity(), getType(), getMultiplicity(), "Sub-expression does not conform to Boolean[1]");	
		}
	}
}
