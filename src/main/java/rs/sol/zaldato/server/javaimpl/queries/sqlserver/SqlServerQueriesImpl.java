/*
 * Adapts the shared query building of BasicQueriesImpl to SQL Server. It supplies a
 * SqlServerIdentifierWriter for identifiers and replaces the inherited completeSQL step with one
 * that does nothing.
 */
package rs.sol.zaldato.server.javaimpl.queries.sqlserver;

import rs.sol.zaldato.server.javaimpl.db.adapters.sqlserver.SqlServerIdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.queries.BasicQueriesImpl;
import rs.sol.zaldato.server.javaimpl.queries.QueryTranslationContext;
import rs.sol.zaldato.server.javaimpl.sql.IdentifierWriter;

public class SqlServerQueriesImpl extends BasicQueriesImpl {

	public SqlServerQueriesImpl(ZaldaToDBMapper mapper) {
		super(mapper);
	}

	@Override
	protected void completeSQL(QueryTranslationContext context) {
	}

	@Override
	protected IdentifierWriter createIdentifierWriter() {
		return new SqlServerIdentifierWriter();
	}
}
