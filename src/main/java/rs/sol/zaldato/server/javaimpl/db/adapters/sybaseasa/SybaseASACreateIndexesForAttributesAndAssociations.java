package rs.sol.zaldato.server.javaimpl.db.adapters.sybaseasa;

import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.IDDLCreateIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Emits one B-tree index per attribute value column, except unsized text and blob columns. The empty overrides in the base class mean no
 * other column gets an index.
 */
@Deprecated
public class SybaseASACreateIndexesForAttributesAndAssociations extends SybaseASAIndexesForAttributesAndAssociations implements IDDLCreateIndexGenerator
{
  public SybaseASACreateIndexesForAttributesAndAssociations() { super(); }

  public SybaseASACreateIndexesForAttributesAndAssociations(ZaldaToDBMapper dbMapper, Repository repository)
  { super(dbMapper, repository);  }

  @Override
  protected void makeStatementsForAttrValueCol(Column col, IProperty memberEnd)
  {
    Table tbl = col.getTable();
    boolean fulltext = false;
    // A column counts as sized whenever an explicit SQL type is set.
    boolean hasDefinedLength = col.getSQLType() != null;
    // text and blob columns without an explicit SQL type get no index
    boolean useBlock = !hasDefinedLength && (col.getType() == Column.Type.TEXT || col.getType() == Column.Type.BLOB);
    String indexType = "BTREE";
    StringBuilder sql = new StringBuilder();
    sql.append("CREATE ");
    // fulltext is always false here, so FULLTEXT is never written.
    if (fulltext)
      sql.append("FULLTEXT ");
    sql.append("INDEX ");
    // The "BTREE" type becomes part of the name, and the drop generator must pass the same type so
    // it names the same index.
    sql.append(getIndexName(indexType, col, memberEnd));
    sql.append(" ON ");
    sql.append(tableName(tbl));
    sql.append("(");
    sql.append(columnName(col));
    // Sybase ASA has no prefix-length index syntax, so unsized text and blob columns are skipped.
    if (useBlock)
      return;
    sql.append(");");
    statements.add(sql.toString());
  }
  
  /*
   * Generates DDL statements necessary for creation of indexes on data of ZaldaTo model defined by
   * this generator at creation.
   * @param db the ZaldaTo database schema information used for generation of DDL statements, extracted from model
   * @return list of DDL statements necessary for creation of indexes.
   */
  public List<String> generateCreateStatements(Database db) { return makeStatements(); }
}
