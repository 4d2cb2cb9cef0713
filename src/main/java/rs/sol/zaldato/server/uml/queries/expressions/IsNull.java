/*
 * Null test on a Variable child that yields a Boolean; its type check is empty, so the child is
 * never checked.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;

public class IsNull extends UnaryCondition {

	public IsNull(Variable child) {
		super(child);
	}

	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		
	}

}
