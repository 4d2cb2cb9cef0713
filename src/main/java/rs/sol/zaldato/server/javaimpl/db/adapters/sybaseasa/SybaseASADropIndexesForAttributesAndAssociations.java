package rs.sol.zaldato.server.javaimpl.db.adapters.sybaseasa;

import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Drops the indexes that the matching create generator makes.
 */
@Deprecated
public class SybaseASADropIndexesForAttributesAndAssociations extends SybaseASAIndexesForAttributesAndAssociations implements IDDLDropIndexGenerator
{
  public SybaseASADropIndexesForAttributesAndAssociations() { super(); }

  public SybaseASADropIndexesForAttributesAndAssociations(ZaldaToDBMapper dbMapper, Repository repository)
  { super(dbMapper, repository);  }

  @Override
  protected void makeStatementsForAttrValueCol(Column col, IProperty memberEnd)
  {
    // The create generator makes no index on text and blob columns without an explicit SQL type.
    if (col.getSQLType() == null && (col.getType() == Column.Type.TEXT || col.getType() == Column.Type.BLOB))
      return;
    String indexType = "BTREE";
    // Passes the same "BTREE" type the create generator uses, so the generated name matches.
    statements.add("DROP INDEX " + getIndexName(indexType, col, memberEnd) + " ON " + tableName(col.getTable()) + ";");
  }
  
  /*
   * Generates DDL statements necessary for dropping of indexes on data of ZaldaTo model defined by
   * this generator at creation time.
   * @param db the ZaldaTo database scheme information used for generation of DDL statements, extracted from model
   * @return list of DDL statements necessary for dropping of indexes.
   */
  public List<String> generateDropStatements(Database db) { return makeStatements(); }
}
