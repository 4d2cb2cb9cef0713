/*
 * Shared base for the Sybase ASA index generators. Only attribute value columns reach subclasses:
 * owner-id, association-end and position columns get empty hooks, and visitAssociation does
 * nothing. Names are the column name, the property hash and the lower-cased index type joined by
 * underscores, cut to the current dialect's identifier limit.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.sybaseasa;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.IndexesForAttributesAndAssociations;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.names.ClassicNames;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.javaimpl.utils.CharSequenceUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

@Deprecated
public abstract class SybaseASAIndexesForAttributesAndAssociations extends IndexesForAttributesAndAssociations
{
  public SybaseASAIndexesForAttributesAndAssociations() { super(); }

  public SybaseASAIndexesForAttributesAndAssociations(ZaldaToDBMapper dbMapper, Repository repository)
  { super(dbMapper, repository);  }

  /**
   * Always a single entry, BTREE.
   */
  protected List<String> getIndexTypesFor(Column col, IProperty memberEnd)
  {
    return Collections.singletonList("BTREE");
  }

  protected abstract void makeStatementsForAttrValueCol(Column col, IProperty memberEnd);
  
  public void visitAssociation(IAssociation assoc) {} // no indexes are created for associations

  @Override
  protected void makeStatementsForAttrOwnerIdCol(Column col, IProperty memberEnd) {}

  @Override
  protected void makeStatementsForAssocEndCol(Column col, IProperty assocEnd) {}

  @Override
  protected void makeStatementsForPositionCol(Column col, IProperty assocEnd) {}

  /**
   * Example: column VAL, property hash 1234 and BTREE give "VAL_1234_btree". The length limit
   * comes from the dialect the SQLDialectFactory singleton returns at call time.
   */
  protected String getIndexName(String indexType, Column col, IProperty someProperty)
  {
    String retVal = col.getName() + '_' + ClassicNames.calcHash(someProperty) + '_' + indexType.toLowerCase();
    return CharSequenceUtils.truncateToLength(retVal, SQLDialectFactory.instance().getSQLDialect().getMaxIdentifierLength(), indexNamePattern);
  }

  /**
   * Its last group matches the "_hash_type" tail built by getIndexName.
   */
  protected final static Pattern indexNamePattern = Pattern.compile("^()(.*)(_\\d+_\\w+)$");

  /**
   * Double quotes, matching SybaseASADDLGenerator, so index DDL names the same quoted identifiers.
   */
  protected String columnName(Column col)
  { return "\"" + col.getName() + "\"" ; }

  protected String tableName(Table table)
  { return "\"" + table.getName() + "\""; }
}
