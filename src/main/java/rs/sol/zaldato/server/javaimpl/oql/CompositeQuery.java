/*
 * Combines sub-queries into one UQL QueryDefinition. Two-part unions become a Union, and a
 * COUNT(*) over a subquery becomes a Count. Before each part is translated, the composite's oql
 * text is copied into it. ORDER BY and the fetch size and offset are applied to the union as a
 * whole, not to its parts.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.queries.Count;
import rs.sol.zaldato.server.uml.queries.QueryDefinition;
import rs.sol.zaldato.server.uml.queries.Union;

class CompositeQuery extends Query {

	private List<Query> parts = new ArrayList<>();
	
	public static final int UNION_ALL = 0;
	public static final int UNION_DISTINCT = 1;
	public static final int INTERSECTION = 2;
	public static final int DIFFERENCE = 3;
	public static final int COUNT_ALL = 4;
	
	/**
	 * The factories here only produce UNION_ALL, UNION_DISTINCT and COUNT_ALL; translate rejects
	 * INTERSECTION and DIFFERENCE with a CompilerOQLException.
	 */
	public final int operation;
	
	private CompositeQuery(Query left, int operation, Query right) {
		parts =  new ArrayList<Query>(2);
		parts.add(left);
		parts.add(right);
		this.operation = operation;
	}
	
	private CompositeQuery(int operation, Query subQuery) {
		parts = new ArrayList<>(1);
		parts.add(subQuery);
		this.operation = operation;
	}
	
	public static CompositeQuery unionAll(Query left, Query right) {
		return new CompositeQuery(left, UNION_ALL, right);
	}
	
	public static CompositeQuery unionDistinct(Query left, Query right) {
		return new CompositeQuery(left, UNION_DISTINCT, right);
	}
	
	public static Query selectFrom1(SelectClause projection, Query subQuery) {
		if (projection.isCountAll()) {
			// COUNT_ALL reuses the two-part layout. Part 0 is a placeholder SimpleQuery that only
			// carries the select list, which later supplies the result column name, and part 1 is
			// the subquery being counted.
			SimpleQuery dummy = new SimpleQuery(projection, null, null, null, null);
			return new CompositeQuery(dummy, COUNT_ALL, subQuery);
		}
		else if (projection.isAll())  {
			// SELECT * over a subquery adds nothing, so the subquery itself is returned; any other
			// projection is reported as unsupported.
			return subQuery;
		}
		else 
			throw new SupportOQLException("subquery");
	}

	
	@Override
	public QueryDefinition translate() {
		
		if (operation == COUNT_ALL) {
			if (parts.size() != 2)
				throw new CompilerOQLException("Composite query with operation==COUNT_ALL: hack gone wrong");
			SimpleQuery dummy = (SimpleQuery) parts.get(0);
			dummy.oql = oql;
			Query part = parts.get(1);
			part.oql = oql;
			QueryDefinition tPart = part.translate();
			Count count = new Count(tPart);
			// The first select element's column name becomes the name of the Count's column 0.
			String name = ((SelectClause.SelectExprElem)dummy.select.list.get(0)).getColumnName();
			count.getColumnNames().put(0, name);
			return count;
		}
		else  {
		
			Union union = new Union();
			for (Query part: parts) {
				part.oql = oql;
				QueryDefinition tPart = part.translate();
				union.union(tPart);
			}
			
			if (operation == UNION_DISTINCT) {
				union.setDistinct(true);
			}
			else if (operation == UNION_ALL) {
				union.setDistinct(false);
			}
			else
				throw new CompilerOQLException("Unsupported operation in CompositeQuery: "
						+ operation);
			
			if (orderBy != null) {
				// ORDER BY gets a fresh, empty symbol table and operator plus its own
				// type-inference run, so its names resolve independently of any part's table.
				SymbolTable table = new SymbolTable();
				orderBy.setSymbolTable(table);
				orderBy.setOperator(new Operator(table, orderBy));
				ITypeInference typeInference = new SimpleTypeInference();
				typeInference.add(orderBy);
				typeInference.run();
				
				orderBy.translate(union);
			}
			
			if (fetchSize != null) {
				union.fetchSize(fetchSize);
			}
			if (fetchOffset != null) {
				union.fetchOffset(fetchOffset);
			}
			
			return union;
		}
	}

	
}
