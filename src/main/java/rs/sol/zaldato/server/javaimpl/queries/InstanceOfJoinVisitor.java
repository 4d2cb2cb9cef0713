/*
 * Expression visitor that acts only on InstanceOf nodes. For each such node it sends the node's
 * child expression to the JoinSysInstancesWhereRequired visitor given at construction. Every other
 * expression is ignored.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.Expression.SimpleVisitor;
import rs.sol.zaldato.server.uml.queries.expressions.InstanceOf;

class InstanceOfJoinVisitor implements SimpleVisitor<RuntimeException> {
	
	private final JoinSysInstancesWhereRequired joinSysInstances;
	final BasicQueriesImpl impl;
	
	InstanceOfJoinVisitor(BasicQueriesImpl impl, JoinSysInstancesWhereRequired x) {
		this.impl = impl;
		this.joinSysInstances = x;
	}

	@Override
	public void visitExpression(Expression x) throws RuntimeException {
		if (x instanceof InstanceOf) {
			((InstanceOf) x).getChild().accept(joinSysInstances);
		}
	}

}
