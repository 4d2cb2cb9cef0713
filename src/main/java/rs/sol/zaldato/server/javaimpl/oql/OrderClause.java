/*
 * Collects ORDER BY items in parse order and replays them onto either a simple query or a union.
 * Each item's expression is translated with the clause's operator when replayed, and its direction
 * code is passed through unchanged. ASC is 0 and DESC is -1.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.util.LinkedList;

import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.Union;

class OrderClause extends Clause {

  public final static int ASC  =  0;
  public final static int DESC = -1;

  private LinkedList<Elem> list = new LinkedList<Elem> ();

  @Override
  public void translate(final SimpleQueryDefinition query) throws OQLException {
    for(final Elem x : list)
      x.translate(query);

  }

  /**
   * Casts every element to OrderTermElem. This holds because insert is the only method that adds
   * to the list, and it adds only that type.
   */
  public void translate(final Union union) throws OQLException {
    for(final Elem x : list)
      ((OrderTermElem) x).translate(union);
  }

  /**
   * Keeps the unevaluated expression node, so no translation happens until translate runs.
   */
  public void insert(final OrderExpr order) {
    list.add(new OrderTermElem(order.expr, order.direction));
  }

  private class OrderTermElem extends Elem {
    private IExpr expr;
    private int direction;

    public OrderTermElem(final IExpr expr, final int direction) {
      this.expr = expr;
      this.direction = direction;
    }

    @Override
    public void translate(final SimpleQueryDefinition query) throws OQLException  {
      final Expression e = expr.
                              get(operator).
                              getResult();
                              
      query.orderBy(e, direction);
    }
    
    public void translate(final Union query) throws OQLException  {
      final Expression e = expr.
                              get(operator).
                              getResult();
                              
      query.orderBy(e, direction);
    }

  }

  public static class OrderExpr {
    private IExpr expr;
    private int direction;

    public OrderExpr(final IExpr expr, final int direction) {
      this.expr = expr;
      this.direction = direction;
    }

  }

  /**
   * Visits each order expression in list order, skipping any element that is not a term.
   */
  public void accept(final IExprVisitor<?> visitor) {
    for (final Elem e : list) {
      if (e instanceof OrderTermElem) {
        ((OrderTermElem) e).expr.accept(visitor);
      }
    }
  }

}
