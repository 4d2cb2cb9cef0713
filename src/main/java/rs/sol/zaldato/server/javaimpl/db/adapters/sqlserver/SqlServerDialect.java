/*
 * Adapts the standard dialect to SQL Server with length-based text types, 1/0 boolean literals,
 * bracketed identifiers and a 128-character name limit.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.sqlserver;

import rs.sol.zaldato.server.javaimpl.sql.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.sql.StandardSQLDialect;

public class SqlServerDialect extends StandardSQLDialect 
{
    @Override
    public String getRelevantTextTypeForDataLength(int dataLength)
    {        
        // Lengths 1 to MAX_VARCHAR_LENGTH get an exact VARCHAR, e.g. 50 gives VARCHAR(50); zero,
        // negative or larger lengths fall back to TEXT.
        if(dataLength > 0 && dataLength <= MAX_VARCHAR_LENGTH)
            return "VARCHAR(" + dataLength + ")";
        
        //TODO GLOBAL equivalent to TEXT
        return "TEXT";
    }
    
    @Override
    public String createBooleanLiteral(boolean value) 
    {
        return value ? "1" : "0";
    }

    @Override
    public IdentifierWriter createIdentifierWriter()
    {
        return new SqlServerIdentifierWriter();
    }
    
    /**
     * Upper bound for sized VARCHAR columns.
     */
    public static final int MAX_VARCHAR_LENGTH = 2000;

    /** 
     * The maximum name identifier length in Microsoft SQL Server is 128
     * characters.
     */
    @Override
    public int getMaxIdentifierLength() 
    {
        return 128;
    }    
}
