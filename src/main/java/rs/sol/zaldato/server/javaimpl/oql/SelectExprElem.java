/*
 * Translates one expression item of a select or GROUP BY clause. The expression is evaluated
 * through the clause's operator and registered under its alias when one is given. It is then added
 * either as a grouping key or as a named projection column.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;

class SelectExprElem extends Clause.Elem
{
	final SelectClause clause;
	IExpr expr;
	private String alias;

	public SelectExprElem(SelectClause clause, IExpr expr, String alias)
	{
		super(clause);
		this.clause = clause;
		this.expr = expr;
		this.alias = alias;
	}

	@Override
	public void translate(SimpleQueryDefinition query) throws OQLException
	{
		Expression result = expr.get(clause.operator).getResult();
		if ( alias != null )
			clause.table.insertSelect(alias, result, expr.getDescription(clause.query.oql).toString());

		if ( clause.isGroupBy() )
			query.groupBy(result);
		else
		{
			query.select(result);
			// The name is keyed by the new column's index; GROUP BY entries get no column name.
			int i = query.getProjectionClause().size() - 1;
			String name = getColumnName();
			query.getColumnNames().put(i, name);
		}
	}
	
	String getColumnName()
	{
		// Without an alias, the expression's OQL description text becomes the column name.
		return alias != null ? alias : expr.getDescription(clause.query.oql) + "";
	}
}
