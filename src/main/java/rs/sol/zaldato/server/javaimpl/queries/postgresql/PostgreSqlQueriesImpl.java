/*
 * Builds PostgreSQL queries with the shared logic of BasicQueriesImpl, changing only how
 * identifiers are written by supplying a PostgreSqlIdentifierWriter.
 */
package rs.sol.zaldato.server.javaimpl.queries.postgresql;

import rs.sol.zaldato.server.javaimpl.db.adapters.postgresql.PostgreSqlIdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.queries.BasicQueriesImpl;
import rs.sol.zaldato.server.javaimpl.sql.IdentifierWriter;

public class PostgreSqlQueriesImpl extends BasicQueriesImpl{
	public PostgreSqlQueriesImpl(ZaldaToDBMapper mapper) {
		super(mapper);
	}

	@Override
	protected IdentifierWriter createIdentifierWriter() {
		// A new writer instance is returned on each call.
		return new PostgreSqlIdentifierWriter();
	}
}
