package rs.sol.zaldato.server.uml.queries.expressions;

import java.util.Collection;
import java.util.List;

import rs.sol.zaldato.server.uml.exceptions.ConformanceException;
import rs.sol.zaldato.server.uml.exceptions.ConstraintFailedException;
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
        // All children are checked before any conformance test is made.
        for (Expression c : children) {
            c.checkTypes();
        }

        for (Expression c : children) {
            checkConformance(c.getType(), c.getMultiplicity(), getType(), getMultiplicity(), "Sub-expression does not conform to Boolean[1]");
        }
    }

    public static Expression orOrOne(List<Expression> listExprs) {
        // An empty list is rejected, and a single expression is returned unwrapped instead of a
        // one-child Or.
        if (listExprs.isEmpty())
            throw new IllegalArgumentException("listExprs is empty");

        if (listExprs.size() == 1)
            return listExprs.get(0);
        else
            return new Or(listExprs);
    }
}
