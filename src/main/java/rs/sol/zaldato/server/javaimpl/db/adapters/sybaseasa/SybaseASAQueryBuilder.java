package rs.sol.zaldato.server.javaimpl.db.adapters.sybaseasa;

import rs.sol.zaldato.server.javaimpl.sql.BasicQueryBuilder;

/**
 * Sybase ASA specifics for {@link IQueryBuilder}
 */
public class SybaseASAQueryBuilder extends BasicQueryBuilder {

}
