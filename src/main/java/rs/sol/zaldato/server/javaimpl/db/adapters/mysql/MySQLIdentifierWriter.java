package rs.sol.zaldato.server.javaimpl.db.adapters.mysql;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;

/**
 * Writes identifiers enclosed in MySQL back quotes.
 *
 */
public class MySQLIdentifierWriter extends IdentifierWriter {
    @Override
    public void append(StringBuilder sb, String identifier) {
        // No escaping is done, so an identifier containing a back quote would break the quoting.
        sb.append('`').append(identifier).append('`');
    }
}
