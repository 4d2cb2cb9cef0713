/*
 * Base for conditions with exactly one child: the constructor rejects null and adds the child to
 * the children list, and getChild reads it back from index 0.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.queries.Expression;

public abstract class UnaryCondition extends CompositeCondition implements Unary {

	protected UnaryCondition(Expression child) {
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

}
