package rs.sol.zaldato.server.javaimpl.db.adapters.postgresql;

import rs.sol.zaldato.server.javaimpl.sql.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.sql.StandardSQLDialect;

/**
 * Text columns are always TEXT here, whatever length is requested.
 */
public class PostgreSqlDialect extends StandardSQLDialect
{
    @Override
    public String getRelevantTextTypeForDataLength(int dataLength)
    {        
        //TODO GLOBAL add suport for specifying text type for PostgreSQl
        return "TEXT";
    }

    @Override
    public IdentifierWriter createIdentifierWriter() 
    {
        return new PostgreSqlIdentifierWriter();
    }
    
    @Override
    public int getMaxIdentifierLength()
    {
        //TODO GLOBAL support identifier length obtained by querying the database system view
        /**
         * The default maximum identifier length in PostgreSQL is 63 bytes.<br/>
         * Actual maximum identifier length is returned by the SHOW MAX_IDENTIFIER_LENGTH query.
         */
        return 63;
    }
    
}
