/*
 * Immutable holder pairing one select expression with its alias and the all flag; it has no logic
 * of its own.
 */
package rs.sol.zaldato.server.javaimpl.oql;

class SelectTerm 
{
	private final IExpr expression;
	private final String alias;
	private final boolean all;
	
	public SelectTerm(IExpr expression, String alias, boolean all)
	{
		super();
		this.expression = expression;
		this.alias = alias;
		this.all = all;
	}

	public IExpr getExpression()
	{
		return expression;
	}

	public String getAlias()
	{
		return alias;
	}

	public boolean isAll()
	{
		return all;
	}
}
