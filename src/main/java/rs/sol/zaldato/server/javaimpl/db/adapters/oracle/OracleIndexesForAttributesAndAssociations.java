/*
 * Builds Oracle index names and index types for columns, leaving the statement text to subclasses
 * through four abstract hooks for attribute value, attribute owner id, association end and
 * position columns. Single-column names are a prefix, a shortened table name and the column name,
 * with the column's position in its table swapped in when the result is still over 30 characters.
 * Composite names share the width left by the table name between two column names and tag each
 * with its column index. Index types come from a tagged value on the property, and identifiers are
 * wrapped in OracleDDLGenerator's case-sensitive quote character.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.oracle;

import java.util.List;
import java.util.regex.Pattern;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.IndexesForAttributesAndAssociations;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.names.ClassicNames;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.MappedTable;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.utils.CharSequenceUtils;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.TaggedValues.IndexType;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

@Deprecated
public abstract class OracleIndexesForAttributesAndAssociations extends IndexesForAttributesAndAssociations
{
  /**
   * Read by getIndexType: when true, enumeration-typed properties with no explicit index type get
   * BITMAP instead of NONUNIQUE.
   */
  static boolean useBitmapIndexes = false;
  static boolean makeCompositeIndexesOnAssociations = true;
  
  public OracleIndexesForAttributesAndAssociations() { this(true); }

  /**
   * Stores the flag in the inherited doAssocEnds field; the no-argument and two-argument
   * constructors pass true.
   */
  public OracleIndexesForAttributesAndAssociations(boolean createIndexesForAssocEnds)
   { doAssocEnds = createIndexesForAssocEnds; }

  public OracleIndexesForAttributesAndAssociations(ZaldaToDBMapper dbMapper, Repository repository)
  { this(dbMapper, repository, true); }

  
  public OracleIndexesForAttributesAndAssociations
    (ZaldaToDBMapper dbMapper, Repository repository, boolean createIndexesForAssocEnds)
  { super(dbMapper, repository); doAssocEnds = createIndexesForAssocEnds; }

  protected abstract void makeStatementsForAttrValueCol(Column col, IProperty someProperty);
  protected abstract void makeStatementsForAttrOwnerIdCol(Column col, IProperty someProperty);
  protected abstract void makeStatementsForAssocEndCol(Column col, IProperty assocEnd);
  protected abstract void makeStatementsForPositionCol(Column posCol, IProperty assocEnd);
  
  /**
   * IX_ is the default single-column prefix, UQ_ is used when the index type is UNIQUE, and CI_
   * starts composite index names.
   */
  public final static String IX_ = "IX_", UQ_ = "UQ_", CI_ = "CI_";

  /**
   * Three groups: an empty one, the body, and a trailing underscore followed by digits.
   */
  public static Pattern NAME_AND_HASH = Pattern.compile("^()(.*)(\\_\\d+)$");
  
  /**
   * Example: for a NONUNIQUE index the prefix is IX_ and the table part is limited to 23
   * characters (30 - 3 - 4). Then "_" and the column name are added, and the overflow step below
   * runs only if the total still exceeds 30.
   */
  protected String getIndexName(String indexType, Column col, IProperty member)
  {
    Table tbl =  col.getTable();
    String prefix = IX_;
    // Calling equals on the constant tolerates a null indexType, which the overloads below pass,
    // so those names always get IX_.
    if (TaggedValues.IndexType.UNIQUE.toString().equals(indexType))
      prefix = UQ_;
    String idxTail = ClassicNames.stripPrefix(tbl);
    idxTail = CharSequenceUtils.truncateToLength(idxTail, 30 - prefix.length() - 4 /* keep space for _(\d+)$ */,
    /* should be enough to take care of pretty much any table (4 digits should handle any reasonable identifier length) and remain under 30 */
        NAME_AND_HASH /*left anchored pattern for table names*/);
    
    idxTail += ("_" + ClassicNames.stripPrefix(col));
    String idxName = prefix + idxTail;
    if (idxName.length() > 30) // yes, unfortunately this still happens
    {
      List<Column> columnsInTheSameTable = tbl.getColumns();
      int colCount = columnsInTheSameTable.size();
      int colIdx = columnsInTheSameTable.indexOf(col);
      // Keeps 30 - d characters, where d is the digit count of the highest column index (colCount
      // - 1), and appends this column's index. Example: a table of 12 columns gives d = 2, so 28
      // characters plus "7" for column 7.
      idxName = idxName.substring(0, 30 - Integer.toString(colCount - 1).length()) + colIdx;
    }
    return idxName;
  }

  /**
   * Both overloads pass a null type, so association-end and owner-id indexes are named exactly
   * like plain non-unique ones.
   */
  protected String getIndexName(Column col, IProperty member, IAssociation assoc) { return getIndexName(null, col, member); }
  protected String getOwnerIdIndexName(Column col, IProperty member) { return getIndexName(null, col, member); }

  /**
   * Returns {col, partner}: the table's columns for the association's first two member ends,
   * swapped so that col comes first when it maps the second end. The table must be a MappedTable,
   * or the cast throws, and the association needs at least two member ends.
   */
  protected Column[] getPairOfColumnsForAssociationCompositeIndex(Column col, IProperty p, Table tbl)
  {
    IAssociation assoc = p.getAssociation();
    List<IProperty> memberEnds = assoc.getMemberEnds();
    Column[] retVal = new Column[2];
    retVal[0] = ((MappedTable)tbl).getColumn(memberEnds.get(0));
    retVal[1] = ((MappedTable)tbl).getColumn(memberEnds.get(1));
    if (col == retVal[1])
    {
      retVal[1] = retVal[0];
      retVal[0] = col;
    }

    if (retVal[1] == null) // no second assoc-end column in this table, pair with the PK column
      retVal[1] = tbl.getPKColumn();

    return retVal;
  }

  /**
   * Example: a stripped table name of 10 characters leaves (30 - 3 - 10 - 2) & ~1 = 14 characters
   * for both column names. They are filled alternately, 7 each when both are long enough. The last
   * digits of each are then overwritten with its column index, giving 3 + 10 + 1 + 7 + 1 + 7 = 29
   * characters.
   */
  protected String getCompositeIndexName(Column col1, Column col2)
  {
    Table t = col1.getTable();
    // partLen is 6 + 27 / 2 = 19, the limit passed for the table part.
    int partLen = 6 + (30 - CI_.length()) / 2;
    String t1 = ClassicNames.stripPrefix(t);
    t1 = CharSequenceUtils.truncateToLength(t1, partLen, strippedTableNamePattern);
    // Dropped before measuring t1l so the removed underscore frees a character for the column
    // names.
    if (t1.startsWith("_")) t1 = t1.substring(1);
    int t1l = t1.length();
    String c1 = ClassicNames.stripPrefix(col1);
    String c2 = ClassicNames.stripPrefix(col2);
    int colsWidth = (30 - CI_.length() - t1l - 2/*for underscore between table name and each of the two column names*/) & ~1 /*round down to an even number*/;
    StringBuilder c1tmp = new StringBuilder();
    StringBuilder c2tmp = new StringBuilder();
    // both column names share the remaining width, taking one char from each per step
    for (int ii = 0; colsWidth > 0; ii++)
    {
      int flags = 0;
      if (ii < c1.length())
      { c1tmp.append(c1.charAt(ii)); --colsWidth; ++flags; }
      if (ii < c2.length())
      { c2tmp.append(c2.charAt(ii)); --colsWidth; ++flags; }
      
      if (colsWidth < 0) // we have to remove last char from both temp columns
      {
        c1tmp.deleteCharAt(ii);
        c2tmp.deleteCharAt(ii);
        break;
      }
      // Stops early when both names are used up before the width is spent.
      if (flags == 0) break;
    }
    c1 = c1tmp.toString();
    c2 = c2tmp.toString();
    
    List<Column> columnsInTheSameTable = t.getColumns();
    int colCount = columnsInTheSameTable.size();
    int colIdx1 = columnsInTheSameTable.indexOf(col1);
    int colIdx2 = columnsInTheSameTable.indexOf(col2);
    // Keeps each name's length but ends it with the column's table index, e.g. "ATTRVAL" at index
    // 12 becomes "ATTRV12".
    int len = c1.length() - Integer.toString(colIdx1).length();
    c1 = c1.substring(0, len) + colIdx1;
    len = c2.length() - Integer.toString(colIdx2).length();
    c2 = c2.substring(0, len) + colIdx2;
    
    String retVal = CI_ + t1 + '_' + c1 + '_' + c2;
    return retVal;
  }
  
  /**
   * Same groups as NAME_AND_HASH; used to shorten the table part of composite names.
   */
  protected final static Pattern strippedTableNamePattern = Pattern.compile("^()(.*)(_\\d+)$");
  protected final static Pattern truncateAtWill = Pattern.compile("^()(.*)()$"); // no fixed suffix, the whole name may be truncated
  /**
   * Its last group matches an underscore, digits, an underscore and word characters.
   */
  protected final static Pattern indexNamePattern = Pattern.compile("^()(.*)(_\\d+_\\w+)$");


  /**
   * Both identifiers are wrapped in the same quote character that OracleDDLGenerator uses, so
   * index DDL refers to tables and columns exactly as they were created.
   */
  @Override
  protected String columnName(Column col)
  { return OracleDDLGenerator.caseSensitiveChar + col.getName() + OracleDDLGenerator.caseSensitiveChar; }

  @Override
  protected String tableName(Table table)
  { return OracleDDLGenerator.caseSensitiveChar + table.getName() + OracleDDLGenerator.caseSensitiveChar; }

  /**
   * An explicit tagged value other than DEFAULT is returned unchanged. A missing or DEFAULT value
   * becomes NONUNIQUE, or BITMAP for an enumeration type when useBitmapIndexes is on.
   */
  protected IndexType getIndexType(IProperty p)
  {
    IndexType indexType = TaggedValues.getIndexType(p);
    if (indexType == null || indexType == IndexType.DEFAULT)
    {
      indexType = IndexType.NONUNIQUE;
      if (useBitmapIndexes && p.getType() instanceof IEnumeration)
        indexType = IndexType.BITMAP;
    }
    return indexType;
  }
}
