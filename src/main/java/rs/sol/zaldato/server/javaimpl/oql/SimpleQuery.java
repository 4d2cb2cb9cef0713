/*
 * Holds the clauses of one parsed OQL select statement and turns them into a
 * SimpleQueryDefinition. The constructor links each non-null clause back to this query. translate
 * then gives all clauses one fresh SymbolTable and runs type inference over every clause. Only
 * after that does each clause write itself, in a fixed order, into the definition created by the
 * from clause.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;

class SimpleQuery extends Query {

    final SelectClause select;
    final FromClause from;
    final WhereClause where;
    final SelectClause groupBy;
    final WhereClause having;

    public SimpleQuery(SelectClause select, FromClause from, WhereClause where, SelectClause groupBy, WhereClause having) {
        this.select = select;
        this.from = from;
        this.where = where;
        this.groupBy = groupBy;
        this.having = having;
        // Group by, where and having may be absent. translate still needs from and select: it adds
        // both without a check and calls createQuery on from.
        if (select != null) select.setQuery(this);
        if (from != null) from.setQuery(this);
        if (where != null) where.setQuery(this);
        if (groupBy != null) groupBy.setQuery(this);
        if (having != null) having.setQuery(this);
    }

    @Override
    public SimpleQueryDefinition translate() {
        final SimpleQuery sq = this;
        // create list of clauses
        List<Clause> clauses = new ArrayList<Clause>();
        // The list order is also the translation order below: from, then select, group by, where,
        // having and order by.
        clauses.add(sq.from);
        clauses.add(sq.select);
        if (sq.groupBy != null) clauses.add(sq.groupBy);
        if (sq.where != null) clauses.add(sq.where);
        if (sq.having != null) clauses.add(sq.having);
        if (sq.orderBy != null) clauses.add(sq.orderBy);
        // inject symbol table into all elements
        SymbolTable table = new SymbolTable();
        for (Clause c : clauses) {
            c.setSymbolTable(table);
            // Each clause gets its own Operator, but every Operator reads the same shared table.
            c.setOperator(new Operator(table, c));
        }
        // type inference
        ITypeInference typeInference = new SimpleTypeInference();
        for (Clause c : clauses) typeInference.add(c);
        // Inference finishes before any clause translates, so parameters and constants are already
        // coerced when expressions are built.
        typeInference.run();
        // translate
        SimpleQueryDefinition result = sq.from.createQuery();
        for (Clause c : clauses) {
            c.translate(result);
        }
        // Fetch size and offset are copied only when set, so the definition keeps its own defaults
        // otherwise.
        if (sq.fetchSize != null) result.fetchSize(sq.fetchSize);
        if (sq.fetchOffset != null) result.fetchOffset(sq.fetchOffset);
        return result;
    }

}
