/*
 * Records SELECT items in parse order: expressions with optional aliases, * and var.* expansions,
 * and a DISTINCT marker. On translate, each item is applied to the query in turn; when the
 * isGroupBy flag is set, expressions go to groupBy instead of the projection. Aliased expressions
 * and bare-* terms are registered in the symbol table as they are translated, so a name is visible
 * only to lookups made after its item. Each projected column gets a name stored under its
 * zero-based position in the projection list.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.util.LinkedList;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.SlotTerm;
import rs.sol.zaldato.server.uml.queries.Term;

class SelectClause extends Clause {

  /**
   * Elements in parse order. Translation follows this order, so it fixes each projection's column
   * index.
   */
  protected LinkedList<Elem> list = new LinkedList<Elem>();
  /**
   * When true, the same list is translated as a GROUP BY list. Expressions go to groupBy, while *
   * and DISTINCT items are rejected.
   */
  protected boolean isGroupBy = false;

  @Override
  public void translate(final SimpleQueryDefinition query) throws OQLException {
    for (final Elem x : list) {
      x.translate(query);
    }
  }

  public void insert(final IExpr expr, final String alias) {
    list.add(new SelectExprElem(expr, alias));
  }

  public void insertAll() {
    list.add(new SelectAllElem());
  }

  public void insertAll(final Variable var) {
    list.add(new SelectAllElem(var));
  }

  class SelectExprElem extends Elem {

    private IExpr expr;
    private String alias;

    public SelectExprElem(final IExpr expr, final String alias) {
      this.expr = expr;
      this.alias = alias;
    }

    @Override
    public void translate(final SimpleQueryDefinition query) throws OQLException {

      // The alias is registered before the expression is projected or grouped, and it is
      // registered even in GROUP BY mode.
      final Expression expression = expr.get(operator).getResult();
      if (alias != null) {
        table.insertSelect(alias,
                           expression,
                           expr.getDescription(SelectClause.this.query.oql).toString());
      }

      if (isGroupBy()) {
        query.groupBy(expression);
      } else {
        query.select(expression);
        // The new column's index is the last projection slot, on the assumption that select
        // appended exactly one entry. For example, the third projected item gets index 2.
        final int col = query.getProjectionClause().size()-1;
        final String name = getColumnName();
        query.getColumnNames().put(col, name);
      }
    }

    /**
     * Uses the alias when there is one, otherwise the item's source text as quoted from the query,
     * such as a.price * 2.
     */
    String getColumnName() {
      final String name;
      if (alias != null) {
        name = alias;
      } else {
        name = String.valueOf(expr.getDescription(query.oql));
      }
      return name;
    }
  }

  private class SelectAllElem extends Elem {
    private Variable var = null;

    public SelectAllElem(final Variable var) {
      this.var = var;
    }

    public SelectAllElem() {
      // do nothing
    }

    @Override
    public void translate(final SimpleQueryDefinition query) throws OQLException {
      if (isGroupBy()) {
        throw new SupportOQLException("* is not supported in GROUP BY (yet)");
      }

      // Bare *: every FROM term becomes a projection and is registered as a select entry under the
      // term's own alias, with an empty description. The column name is the alias if there is one,
      // otherwise the slot property's name for a SlotTerm, otherwise the term's type name.
      if (var == null) {
        final List<Term> from = table.getAll();
        for (final Term x : from) {
          final Expression v = new rs.sol.zaldato.server.uml.queries.expressions.Variable(x);
          table.insertSelect(x.getAlias(), v, "");
          query.select(v);
          final int col = query.getProjectionClause().size()-1;
          final String name;
          if (x.getAlias() != null) {
            name = x.getAlias();
          } else if (x instanceof SlotTerm) {
            name = ((SlotTerm) x).getMyProperty().getUQName();
          } else {
            name = x.getType().getUQName();
          }
          query.getColumnNames().put(col, name);
        }
      } else {

        // var.*: the operand must translate to a query Variable. One hop is projected for each
        // property that properties returns for the variable's term, in that order.
        final Expression varExpr = var.get(operator).getResult();
        if (varExpr instanceof rs.sol.zaldato.server.uml.queries.expressions.Variable) {
          final Term varTerm = ((rs.sol.zaldato.server.uml.queries.expressions.Variable) varExpr).getTerm();
          final String input = var.getDescription(SelectClause.this.query.oql).toString();
          final List<IProperty> properties = properties(varTerm, input);

          for (final IProperty x : properties) {
            final Term hop = resolveHop(varTerm, x, x.getUQName(), input, null);
            query.select(hop);
            final int col = query.getProjectionClause().size()-1;
            String name;
            if (hop.getAlias() != null) {
              name = hop.getAlias();
            } else {
              if (hop instanceof SlotTerm) {
                name = ((SlotTerm) hop).getMyProperty().getUQName();
              } else {
                // An unaliased hop that is not a SlotTerm is named after its column index, so
                // column 4 becomes _4. Any unaliased name is then prefixed with the variable's
                // alias, as in p.name.
                name = ('_' + String.valueOf(col));
              }
              if (varTerm.getAlias() != null) {
                name = varTerm.getAlias() + '.' + name;
              }
            }
            query.getColumnNames().put(col, name);
          }
        } else {
          throw new OQLException(
            "All properties expansion (.*) can be used on class instances, but not on arbitrary expressions."
          );
        }
      }
    }
  }

  /**
   * Marker element whose translation only turns on DISTINCT for the query. It is rejected when the
   * list is used for GROUP BY.
   */
  private class SelectDistinctElem extends Elem {
    private SelectDistinctElem() {
    }

    @Override
    public void translate(final SimpleQueryDefinition query) throws OQLException {
      if (isGroupBy()) {
        throw new CompilerOQLException("Unexpected DISTINCT in GROUP BY");
      } else {
        query.setDistinct(true);
      }
    }

  }

  public void distinct() {
    list.add(new SelectDistinctElem());
  }

  /**
   * Visits only the expression items. The *, var.* and DISTINCT elements hold no expression node
   * here.
   */
  public void accept(final IExprVisitor<?> visitor) {
    for (final Elem e : list) {
      if (e instanceof SelectExprElem) {
        ((SelectExprElem) e).expr.accept(visitor);
      }
    }
  }

  public boolean isGroupBy( ) {
    return isGroupBy;
  }

  public void setGroupBy(final boolean isGroupBy) {
    this.isGroupBy = isGroupBy;
  }

  /**
   * True only when the list has exactly one element, that element is an Expr with the COUNT code,
   * and its first operand is not a Variable, as in SELECT COUNT(*). COUNT(x) and Count Distinct
   * give false.
   */
  public boolean isCountAll() {
    if (list.size() == 1) {
      final Elem first = list.get(0);
      if (first instanceof SelectExprElem) {
        final IExpr expr = ((SelectExprElem) list.get(0)).expr;
        if (expr instanceof Expr) {
          final int op = ((Expr) expr).getOp();
          final IExpr subExpr = ((Expr) expr).getExpr1();
          if (op == Operator.COUNT && ! (subExpr instanceof Variable)) {
            return true;
          } else {
            return false;
          }
        }
      }
    }
    return false;
  }

  /**
   * True only for a list made of one bare * element. Because distinct() adds its own element,
   * SELECT DISTINCT * gives false.
   */
  public boolean isAll() {
    if (list.size() == 1) {
      final Elem first = list.get(0);
      if (first instanceof SelectAllElem && ((SelectAllElem) first).var == null) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

}
