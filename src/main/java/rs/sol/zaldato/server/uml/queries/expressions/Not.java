/*
 * Represents logical negation of one child. Type checking checks the child and then requires it to
 * conform to this expression's own type and multiplicity, which the error message names
 * Boolean[1].
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.queries.Expression;

public class Not extends UnaryCondition {

	public Not(Expression child) {
		super(child);
	}

	@Override
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		getChild().checkTypes();
		checkConformance(getChild().getType(), getChild().getMultiplicity(), getType(), getMultiplicity(),
				"Sub-expression does not conform to Boolean[1]");
	}
}
