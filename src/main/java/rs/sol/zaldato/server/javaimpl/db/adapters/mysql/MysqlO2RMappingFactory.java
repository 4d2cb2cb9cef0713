/*
 * Hands out the MySQL implementations of each DDL generator the O2R mapping uses: table creation,
 * index creation, index dropping and schema dropping. Each call builds a new instance, and the
 * configuration given to the constructor is passed on to O2RMappingFactory.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.mysql;

import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.db.IDDLCreateIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLGenerator;
import rs.sol.zaldato.server.javaimpl.db.interfaces.O2RMappingFactory;

/**
 * Creates specific O2R mapping artifacts regarding Mysql RDBMS.
 */
public class MysqlO2RMappingFactory extends O2RMappingFactory {

    public MysqlO2RMappingFactory(Config.O2RMappingConf conf) {
        super(conf);
    }

    @Override
    public IDDLGenerator createDDLGenerator() {
        return new MySQLDDLGenerator();
    }

    @Override
    public IDDLCreateIndexGenerator createIndexDDLGenerator() {
        // The index generators are built with their no-argument constructors, so no mapper or
        // repository is passed in here.
        return new MySQLCreateIndexesForAttributesAndAssociations();
    }

    @Override
    public IDDLDropIndexGenerator createDropIndexGenerator() {
        return new MySQLDropIndexesForAttributesAndAssociations();
    }

    @Override
    public IDDLDropGenerator createDropSchemaGenerator() {
        return new MySQLDDLDropGenerator();
    }
}
