/*
 * Translates a bare * or a var.* select item into projection columns. With no variable, every term
 * in the clause's table is selected and registered through insertSelect. With a variable, it must
 * resolve to a class-instance variable, and each property from clause.properties is resolved with
 * resolveHop and selected. Each column name is stored under the index of the column just added.
 * The item is rejected in GROUP BY.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.SlotTerm;
import rs.sol.zaldato.server.uml.queries.Term;

class SelectAllElem extends Clause.Elem 
{
	final SelectClause clause;
	/**
	 * Null means a bare *, which is the case set by the one-argument constructor.
	 */
	Variable var;
	
	public SelectAllElem(SelectClause clause, Variable var)
	{
		super(clause);
		this.clause = clause;
		this.var = var;
	}
	
	public SelectAllElem(SelectClause clause)
	{
		super(clause);
		this.clause = clause;
	}

	@Override
	public void translate(SimpleQueryDefinition query) throws OQLException
	{
		if ( clause.isGroupBy() )
			throw new SupportOQLException("* is not supported in GROUP BY (yet)");

		if ( var == null )
			for ( Term c : clause.table.getAll() )
			{
				rs.sol.zaldato.server.uml.queries.expressions.Variable expr = new rs.sol.zaldato.server.uml.queries.expressions.Variable(c);
				clause.table.insertSelect(c.getAlias(), expr, "");
				query.select(expr);
				// The column just selected is last in the projection, so its index is size minus
				// one.
				int i = query.getProjectionClause().size() - 1;
				// The name comes from the term's alias first, then the slot's property name, then
				// the term type's name.
				String name = c.getAlias() != null ? c.getAlias() :
					(c instanceof SlotTerm) ? ((SlotTerm) c).getMyProperty().getUQName() :
						c.getType().getUQName();
				query.getColumnNames().put(i, name);
			}
		else
		{
			Expression expr = var.get(clause.operator).getResult();
			if ( expr instanceof rs.sol.zaldato.server.uml.queries.expressions.Variable )
			{
				Term c = ((rs.sol.zaldato.server.uml.queries.expressions.Variable) expr).getTerm();
				String varDesc = var.getDescription(clause.query.oql).toString();
				for ( IProperty prop : clause.properties(c, varDesc) )
				{
					Term c1 = clause.resolveHop(c, prop, prop.getUQName(), varDesc, null);
					query.select(c1);
					int i = query.getProjectionClause().size() - 1;
					String name;
					if ( c1.getAlias() != null )
						name = c1.getAlias();
					else
					{
						// An unaliased non-slot column gets a positional name, e.g. "_3" for index
						// 3. The instance alias is then prefixed, giving e.g. "p.name".
						name = c1 instanceof SlotTerm ? ((SlotTerm) c1).getMyProperty().getUQName() : "_" + i;
						if ( c.getAlias() != null )
							name = c.getAlias() + "." + name;
					}
					query.getColumnNames().put(i, name);
				}
			}
			else
				throw new OQLException("All properties expansion (.*) can be used on class instances, but not on arbitrary expressions.");
		}
	}
}
