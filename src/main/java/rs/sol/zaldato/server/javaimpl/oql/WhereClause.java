/*
 * Translates a where or having clause that holds a single boolean expression. insert wraps the
 * expression. translate has the clause's Operator build it, requires a Boolean type, and adds it
 * to the definition as a where or having condition according to the isHaving flag. accept hands a
 * visitor to the expression, which is how type inference reaches it.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;

class WhereClause extends Clause {

    private WhereTermElem term;

    private boolean isHaving = false;

    /**
     * A second call replaces the earlier expression. translate and accept both need insert to have
     * run first.
     */
    public void insert(IExpr expr) {
        term = new WhereTermElem(expr);
    }

    public void translate(SimpleQueryDefinition query) throws OQLException {
        term.translate(query);
    }

    private class WhereTermElem extends Elem {

        private IExpr expr;

        public WhereTermElem(IExpr expr) {
            super();
            this.expr = expr;
        }

        public void translate(SimpleQueryDefinition query) throws OQLException {
            expr.get(WhereClause.this.operator);
            // a failure while checking the result type is reported as a non-boolean expression
            try {
                if (!expr.getResult().getType().conformsTo(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.CLASSIFIER)) {
                    // The message names "Having clause" or "Where clause" according to the flag.
                    throw new ExpressionOQLException(expr.getDescription(WhereClause.this.query.oql).getExpr(), isHaving() ? "Having clause" : "Where clause", "Expression is not type of Boolean");
                }
            } catch (OQLException e) {
                // OQL errors raised by the check pass through unchanged; any other exception is
                // reported as a non-Boolean expression.
                throw e;
            } catch (Exception e) {
                throw new ExpressionOQLException(expr.getDescription(WhereClause.this.query.oql).getExpr(), isHaving() ? "Having clause" : "Where clause", "Expression is not type of Boolean");
            }
            // part of query language statement
            if (isHaving()) {
                query.having(expr.getResult());
            } else {
                query.where(expr.getResult());
            }
        }

    }

    public void accept(IExprVisitor<?> visitor) {
        term.expr.accept(visitor);
    }

    public boolean isHaving() {
        return isHaving;
    }

    public void setHaving(boolean having) {
        isHaving = having;
    }
    
}
