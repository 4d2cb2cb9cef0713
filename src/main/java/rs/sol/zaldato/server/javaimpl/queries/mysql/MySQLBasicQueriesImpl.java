/*
 * Adapts the shared query translation to MySQL. It supplies a MySQL identifier writer, tunes each
 * connection it hands out by lowering the optimizer search depth, and ends the generated SQL with
 * a LIMIT offset, count clause when paging is requested.
 */
package rs.sol.zaldato.server.javaimpl.queries.mysql;

import java.sql.Connection;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.DBException;
import rs.sol.zaldato.server.javaimpl.db.SQLExecutor;
import rs.sol.zaldato.server.javaimpl.db.adapters.mysql.MySQLIdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.queries.BasicQueriesImpl;
import rs.sol.zaldato.server.javaimpl.queries.QueryTranslationContext;
import rs.sol.zaldato.server.uml.queries.QueryDefinition;

/**
 * A MySql version of {@link BasicQueriesImpl}. Goal, add Limit clause
 */
public class MySQLBasicQueriesImpl extends BasicQueriesImpl {
	
	public MySQLBasicQueriesImpl(ZaldaToDBMapper mapper) {
		super(mapper);
	}

	
    @Override
    protected IdentifierWriter createIdentifierWriter() {
        return new MySQLIdentifierWriter();
    }

	@Override
	protected Connection getConnection() throws DBException {
		// The SET statement runs on every connection before it is returned, so each query executes
		// under the reduced search depth.
		Connection conn = super.getConnection();
		// Limits the optimizer's search depth so that MySQL uses a simpler execution plan
		SQLExecutor.executeUpdate(conn, "SET @@optimizer_search_depth=2;");
		return conn;
	}
	
	@Override
	protected void completeSQL(QueryTranslationContext context) {		
		QueryDefinition query = context.getQueryDefinition();
		// Nothing is appended when both values are zero. With offset 20 and size 0, the clause is
		// "LIMIT 20, 2147483647", which returns every row after the first 20.
		if (query.getFetchOffset() > 0 || query.getFetchSize() > 0) {
			int offset = query.getFetchOffset();
			int size = query.getFetchSize();
			if (size == 0) {
				size = Integer.MAX_VALUE;
			}
			context.sql.append("\nLIMIT ").append(offset).append(", ").append(size);
		}
	}
}
