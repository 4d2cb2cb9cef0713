/*
 * Adapts the shared query translation to Sybase SQL: identifiers are written by a
 * SybaseIdentifierWriter, and once the base class has built the SQL text, completeSQL turns the
 * query's fetch offset and fetch size into a TOP/START AT paging clause.
 */
package rs.sol.zaldato.server.javaimpl.queries.sybase;

import java.sql.Connection;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.DBException;
import rs.sol.zaldato.server.javaimpl.db.adapters.sybaseasa.SybaseIdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.queries.BasicQueriesImpl;
import rs.sol.zaldato.server.javaimpl.queries.QueryTranslationContext;
import rs.sol.zaldato.server.uml.queries.QueryDefinition;

public class SybaseBasicQueriesImpl extends BasicQueriesImpl {

	public SybaseBasicQueriesImpl(ZaldaToDBMapper mapper) {
		super(mapper);

	}

	@Override
	protected IdentifierWriter createIdentifierWriter() {
		return new SybaseIdentifierWriter();
	}
	
	@Override
	protected Connection getConnection() throws DBException {
		return super.getConnection();
	}

	@Override
	protected void completeSQL(QueryTranslationContext context) {
		QueryDefinition query = context.getQueryDefinition();
		// Paging is added only when the offset or the size is positive; when both are zero the SQL
		// is left untouched.
		if (query.getFetchOffset()>0 || query.getFetchSize()>0) {
			int offset = query.getFetchOffset();
			int size = query.getFetchSize();
			// A zero size with a positive offset means no limit, so TOP gets Integer.MAX_VALUE.
			// The offset is zero-based and START AT is one-based, so offset 20 with size 10
			// inserts " TOP 10 START AT 21 ".
			if (size == 0) {
				size = Integer.MAX_VALUE;
			}
			// Insert the paging clause right after "SELECT "
			context.sql.insert(7, " TOP " + size+" START AT " + (++offset)+" ");
			// Without an order-by clause the rows are ordered by the first selected column, so
			// every page is cut from the same ordering.
			if (query.getOrderByClause() == null
					|| query.getOrderByClause().size() == 0) {
				context.sql.append(" ORDER BY 1");
			}
		}
		
	}

}
