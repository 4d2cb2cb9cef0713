/*
 * Supplies the Sybase ASA versions of the schema-generation components: the DDL generator, the
 * index creation and index dropping generators, and the schema drop generator. Everything else,
 * including the configuration-driven assembly of the database mapper, is inherited from
 * O2RMappingFactory, whose init builds this factory when the database type is SYBASE_ASA.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.sybaseasa;

import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.db.IDDLCreateIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLGenerator;
import rs.sol.zaldato.server.javaimpl.db.interfaces.O2RMappingFactory;

/**
 * Sybase-asa dialect factory for {@link IO2RMappingFactory}
 */
public class SybaseASAO2RMappingFactory extends O2RMappingFactory {

	public SybaseASAO2RMappingFactory(Config.O2RMappingConf conf) {
		super(conf);
	}

	@Override
	public IDDLGenerator createDDLGenerator() {
		return new SybaseASADDLGenerator();
	}
	
	@Override
	public IDDLCreateIndexGenerator createIndexDDLGenerator() {
		return new SybaseASACreateIndexesForAttributesAndAssociations();
	}

	@Override
	public IDDLDropIndexGenerator createDropIndexGenerator() {
		return new SybaseASADropIndexesForAttributesAndAssociations();
	}

	@Override
	public IDDLDropGenerator createDropSchemaGenerator() {
		return new SybaseASADDLDropGenerator();
	}
	
}
