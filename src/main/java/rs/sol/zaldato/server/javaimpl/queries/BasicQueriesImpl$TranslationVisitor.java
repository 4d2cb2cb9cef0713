/*
 * Turns a query definition tree into a SQL translation context by visiting each node. Simple
 * queries are handed straight to the owning BasicQueriesImpl. Unions and counts first visit their
 * inner queries with this same visitor and then combine the results through that impl. The
 * parameter store and the prepared-statement flag given at construction are passed to every
 * translation in the tree, so all parts share them.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.queries.Count;
import rs.sol.zaldato.server.uml.queries.ParameterValueStore;
import rs.sol.zaldato.server.uml.queries.QueryDefinition;
import rs.sol.zaldato.server.uml.queries.QueryDefinition$VisitorWithResult;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.Union;

/** Translates query into SQL */
public class BasicQueriesImpl$TranslationVisitor implements QueryDefinition$VisitorWithResult<QueryTranslationContext, RuntimeException> {
	private QueryDefinition rootQuery;
	private ParameterValueStore parameters;
	private boolean usePreparedStatements;
	
	final BasicQueriesImpl impl;

	public BasicQueriesImpl$TranslationVisitor(BasicQueriesImpl impl, QueryDefinition rootQuery, ParameterValueStore parameters,
			boolean usePreparedStatements) {
		this.impl = impl;
		this.rootQuery = rootQuery;
		this.parameters = parameters;
		this.usePreparedStatements = usePreparedStatements;
	}

	@Override
	public SimpleQueryTranslationContext visitSimpleQueryDefinition(SimpleQueryDefinition query)
			throws RuntimeException {
		return impl.translateQuery(query, parameters, usePreparedStatements);
	}

	@Override
	public QueryTranslationContext visitUnion(Union query) throws RuntimeException {
		List<QueryDefinition> parts = query.getParts();
		// A union with exactly one part is returned as that part's own translation, with no union
		// wrapper. For example, a union of [A] yields A's context unchanged.
		if (parts.size() == 1)
			return query.getParts().get(0).accept(this);
		// The union context is built before its parts are translated and is filled in only
		// afterwards by unionOfParts.
		UnionTranslationContext unionSql = new UnionTranslationContext(impl.mapper, query, parameters,
				usePreparedStatements, impl.joinWithObjectOfClassForTypeDiscriminators);
		List<QueryTranslationContext> contexts = new ArrayList<QueryTranslationContext>(parts.size());
		// Parts are translated in list order, and the contexts reach unionOfParts in that same
		// order. A part may itself be a union or a count, because it is visited recursively.
		for (QueryDefinition part : parts)
			contexts.add(part.accept(this));
		impl.unionOfParts(unionSql, contexts);
		return unionSql;
	}

	@Override
	public QueryTranslationContext visitCount(Count count) throws RuntimeException {
		CountTranslationContext countSql = new CountTranslationContext(impl.mapper, count, parameters,
				usePreparedStatements, impl.joinWithObjectOfClassForTypeDiscriminators);
		// The counted query is visited with this visitor, so it may be a simple query, a union or
		// another count.
		QueryTranslationContext sql = count.getQuery().accept(this);
		impl.countFromSubQuery(countSql, sql);
		return countSql;
	}
}
