/*
 * Pairs an ordering expression with a direction value, both stored as given without checks.
 */
package rs.sol.zaldato.server.javaimpl.oql;

public class OrderExpr {
    IExpr expr;
    int direction;

    public OrderExpr(IExpr term, int dir) {
        this.expr = term;
        this.direction = dir;
    }
}
