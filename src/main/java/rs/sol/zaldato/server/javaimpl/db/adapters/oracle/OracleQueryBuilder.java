/*
 * Oracle query builder that inherits all of BasicQueryBuilder's behaviour unchanged.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.oracle;

import rs.sol.zaldato.server.javaimpl.sql.BasicQueryBuilder;

public class OracleQueryBuilder extends BasicQueryBuilder
{
}
