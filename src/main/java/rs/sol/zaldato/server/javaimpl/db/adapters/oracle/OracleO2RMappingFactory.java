/*
 * Supplies the Oracle DDL, index create, index drop and schema drop generators, returning a new
 * instance from each call. The identifier writer is not tied to Oracle here: it comes from
 * whichever dialect the SQLDialectFactory singleton currently returns.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.oracle;

import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.IDDLCreateIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.IDDLGenerator;
import rs.sol.zaldato.server.javaimpl.db.interfaces.O2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;

public class OracleO2RMappingFactory extends O2RMappingFactory
{
  /**
   * Returned by OracleSQLDialect.getMaxIdentifierLength; the index naming in this package
   * hardcodes the same 30.
   */
  public final static int MAX_IDENTIFIER_LENGTH = 30;
  
  public OracleO2RMappingFactory(Config.O2RMappingConf configurationData)
  { super(configurationData); }

  @Override
  public IDDLGenerator createDDLGenerator()
  { return new OracleDDLGenerator(); }

  @Override
  public IDDLCreateIndexGenerator createIndexDDLGenerator()
  { return new OracleCreateIndexesForAttributesAndAssociations(); }

  @Override
  public IDDLDropIndexGenerator createDropIndexGenerator()
  { return new OracleDropIndexesForAttributesAndAssociations(); }

  @Override
  public IDDLDropGenerator createDropSchemaGenerator()
  { return new OracleDDLDropGenerator(); }

  @Override
  @Deprecated
  public IdentifierWriter createIdentifierWriter()
  { return SQLDialectFactory.instance().getSQLDialect().createIdentifierWriter(); }

}
