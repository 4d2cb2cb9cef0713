/*
 * Wraps each identifier in square brackets with its case kept, so Order is appended as [Order].
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.sqlserver;

import rs.sol.zaldato.server.javaimpl.sql.IdentifierWriter;

public class SqlServerIdentifierWriter extends IdentifierWriter
{
    @Override
    public void append(StringBuilder sb, String name) 
    {
        sb.append('[').append(name).append(']');
    }    
}
