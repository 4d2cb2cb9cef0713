package rs.sol.zaldato.server.javaimpl.db.adapters.mysql;

import rs.sol.zaldato.server.javaimpl.sql.BasicQueryBuilder;

/**
 * Query builder for MySQL; uses the basic query builder behaviour unchanged.
 */
public class MySqlQueryBuilder extends BasicQueryBuilder {
}
