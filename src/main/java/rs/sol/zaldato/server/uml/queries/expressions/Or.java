/*
 * Represents a disjunction over any number of child conditions. Type checking first checks every
 * child, then requires each child to conform to this expression's own type and multiplicity.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import java.util.Collection;
import java.util.List;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.queries.Expression;

/**
 * This defines logical or
 */
public class Or extends CompositeCondition {

	public Or(Expression... children) {
		super(children);
	}

	public Or(Collection<? extends Expression> children) {
		super(children);
	}

	@Override
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		// All children are checked before any conformance test, so an error inside a later child
		// is reported ahead of a mismatch in an earlier one.
		for (Expression child : children) {
			child.checkTypes();
		}
		for (Expression child : children) {
			checkConformance(child.getType(), child.getMultiplicity(), getType(), getMultiplicity(),
					"Sub-expression does not conform to Boolean[1]");
		}
	}

	/**
	 * Avoids a one-child Or: [a] gives a itself and [a, b] gives Or(a, b). An empty list throws.
	 */
	public static Expression orOrOne(List<Expression> listExprs) {
		if (listExprs.isEmpty()) {
			throw new IllegalArgumentException("listExprs is empty");
		}
		if (listExprs.size() == 1) {
			return listExprs.get(0);
		}
		return new Or(listExprs);
	}

}
