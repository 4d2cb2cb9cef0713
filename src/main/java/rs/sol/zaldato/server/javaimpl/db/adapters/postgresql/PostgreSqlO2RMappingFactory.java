/*
 * Subclasses O2RMappingFactory without changes, passing the mapping configuration straight to the
 * parent constructor.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.postgresql;

import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.db.mapping.O2RMappingFactory;

public class PostgreSqlO2RMappingFactory extends O2RMappingFactory
{
    public PostgreSqlO2RMappingFactory(Config.O2RMappingConf conf)
    {
        super(conf);
    }
    
}
