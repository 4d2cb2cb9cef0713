/*
 * Marks the translated query as DISTINCT, and fails when the owning clause is a GROUP BY.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;

class SelectDistinctElem extends Clause.Elem
{
	final SelectClause clause;
	
	SelectDistinctElem(SelectClause clause)
	{
		super(clause);
		this.clause = clause;
	}
	
	@Override
	public void translate(SimpleQueryDefinition query) throws OQLException
	{
		if ( clause.isGroupBy() )
			throw new CompilerOQLException("Unexpected DISTINCT in GROUP BY");
		query.setDistinct(true);
	}
}
