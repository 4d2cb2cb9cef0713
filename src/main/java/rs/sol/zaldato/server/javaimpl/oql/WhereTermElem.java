/*
 * Translates one WHERE or HAVING condition. The expression is evaluated through the clause's
 * operator, and its result type must conform to Boolean. It is then added to the query as a having
 * or a where condition, depending on the clause.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;

class WhereTermElem extends Clause.Elem
{
	final WhereClause clause;
	IExpr expr;
	
	public WhereTermElem(WhereClause clause, IExpr expr)
	{
		super(clause);
		this.clause = clause;
		this.expr = expr;
	}

	@Override
	public void translate(SimpleQueryDefinition query) throws OQLException
	{
		// The result is read back through expr.getResult() below, so this evaluation must come
		// first.
		expr.get(clause.operator);
		// the type check matters only through the exceptions it may raise
		try
		{
			// An OQLException passes through unchanged. Any other failure while reading the type
			// is reported as the same not-Boolean error.
			if ( ! expr.getResult().getType().conformsTo(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.CLASSIFIER) )
			{
				throw new ExpressionOQLException(
						expr.getDescription(clause.query.oql).getExpr(),
						clause.isHaving() ? "Having clause" : "Where clause",
						"Expression is not type of Boolean");
			}
		}
		catch ( OQLException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new ExpressionOQLException(
					expr.getDescription(clause.query.oql).getExpr(),
					clause.isHaving() ? "Having clause" : "Where clause",
					"Expression is not type of Boolean");
		}
		
		// HAVING conditions go to having(), all others to where().
		if ( clause.isHaving() )
			query.having(expr.getResult());
		else
			query.where(expr.getResult());
	}
}
