/*
 * Adds nothing to O2RMappingFactory; the constructor only hands the given mapping configuration to
 * the parent.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.sqlserver;

import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.db.mapping.O2RMappingFactory;

public class SqlServerO2RMappingFactory extends O2RMappingFactory {
    
    public SqlServerO2RMappingFactory(final Config.O2RMappingConf conf) 
    {
        super(conf);
    }
}
