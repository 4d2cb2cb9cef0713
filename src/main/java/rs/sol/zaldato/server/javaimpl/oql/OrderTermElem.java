/*
 * Holds one term of an order clause; on translation it resolves its expression against the
 * enclosing clause's operator and passes the result, with the stored direction, to either a simple
 * query definition or a union.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.Union;

class OrderTermElem extends ClauseElem {
    IExpr expr;
    private int direction;
    final OrderClause orderClause;

    public OrderTermElem(OrderClause orderClause, IExpr expr, int dir) {
        super(orderClause);
        this.orderClause = orderClause;
        this.expr = expr;
        this.direction = dir;
    }

    @Override
    public void translate(SimpleQueryDefinition simpleQueryDefinition) throws OQLException {        
        // The expression is resolved only when translating, so it uses the clause operator's state
        // at that moment.
        simpleQueryDefinition.orderBy(expr.get(orderClause.operator).getResult(), direction);
    }
    
    public void translate(Union union) throws OQLException {
    	union.orderBy(expr.get(orderClause.operator).getResult(), direction);
    }    
}
