/*
 * Writes each identifier lowercased inside double quotes, so OrderItem is appended as "orderitem".
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.postgresql;

import rs.sol.zaldato.server.javaimpl.sql.IdentifierWriter;

public class PostgreSqlIdentifierWriter extends IdentifierWriter
{
    @Override
    public void append(StringBuilder sb, String name) 
    {
        sb.append('\"').append(name.toLowerCase()).append('\"');
    }
}
