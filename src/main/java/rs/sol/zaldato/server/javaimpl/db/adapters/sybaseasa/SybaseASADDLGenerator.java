/*
 * Produces Sybase ASA CREATE DDL by overriding DDLGenerator hooks. It supplies double-quoted
 * identifiers, DEFAULT AUTOINCREMENT for identity columns and ASA names for some column types. It
 * also builds table-level PRIMARY KEY and FOREIGN KEY clauses, and visitColumn writes each column
 * line into the inherited ddl buffer.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.sybaseasa;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.FKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.IdentityConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.db.model.visitors.DDLGenerator;

public class SybaseASADDLGenerator extends DDLGenerator
{
  @Override
  protected String generateIdentityConstraint(IdentityConstraint identity)
  {
    return "DEFAULT AUTOINCREMENT";
  }

  /**
   * DATETIME, BOOLEAN and TEXT map to DATETIME, BIT and NTEXT; every other type uses the base
   * mapping.
   */
  @Override
  protected String getDBTypeName(Column.Type type)
  {
    if (type == Column.Type.DATETIME)
      return "DATETIME";
    else if (type == Column.Type.BOOLEAN)
      return "BIT";
    else if (type == Column.Type.BOOLEAN)
      return "BINARY";
    else if (type == Column.Type.TEXT)
      return "NTEXT";

    return super.getDBTypeName(type);
  }

  @Override
  public boolean acceptDatabaseName(String name)
  {
    // Same rule as the drop generator: Java identifier characters only, at most 64 characters.
    for(char c:name.toCharArray())
      if(!Character.isJavaIdentifierPart(c)) return false;

    if(name.length() <= DATABASE_NAME_MAX_LENGTH)
      return true;

    return false;
  }

  @Override
  public String generateCreateDatabaseCommand(Database db)
  { return "CREATE DATABASE \""+db.getName()+"\";"; }

  @Override
  protected String columnName(Column col)
  { return "\"" + col.getName() + "\"" ; }

  @Override
  protected String tableName(Table table)
  { return "\"" + table.getName() + "\""; }

  /**
   * Adds the configured options after a space, or nothing when none are set.
   */
  @Override
  protected void appendTableOptions(StringBuilder result, Table tbl)
  {  if (getTableOptions()!= null) result.append(" ").append(getTableOptions()); }

  /**
   * Emits one FOREIGN KEY clause for each non-null constraint on any column, naming the referenced
   * table and column through the constraint's FK column and adding its delete and update policies.
   * A table without foreign keys yields an empty string.
   */
  @Override
  protected String generateTableFKConstraint(Table table)
  {
    StringBuilder res = new StringBuilder();
    boolean first = true;
    for(Column col: table.getColumns())
      for(FKConstraint fkCon : col.getFKConstraints())
      {
        if(fkCon==null) continue;

        // The comma goes before every clause but the first, so there is no trailing separator.
        if(!first) res.append(",\n");
        Column fkCol = fkCon.getFKColumn();
        res.append("    FOREIGN KEY (").append(columnName(col)).append(") ");
        res.append("REFERENCES ").append(tableName(fkCol.getTable()));
        res.append(" (").append(columnName(fkCol)).append(")\n       ");
        res.append(" ON DELETE ").append(fkCon.getDeletePolicy());
        res.append(" ON UPDATE ").append(fkCon.getUpdatePolicy());
        first = false;
      }
    return res.toString();
  }

  /**
   * Returns null rather than an empty string when there are no PK columns. Columns A and B give
   * PRIMARY KEY("A","B").
   */
  protected String generateTablePKConstraint(Table table)
  {
	  Column pkCols[] = table.getPKColumns();
	  if(pkCols==null || pkCols.length == 0) return null;

	  StringBuilder res = new StringBuilder();
	  res.append("    PRIMARY KEY(");
	  for(int i=0; i<pkCols.length; ++i)
	  {
		  res.append(columnName(pkCols[i]));

		  if(i<pkCols.length-1)
			  res.append(",");
	  }
	  res.append(")");
	  
	  return res.toString();
  }
  
  /**
   * Writes four spaces, then the quoted name through appendToWidth at width 50. The type uses
   * width 20 only when constraints follow. Every column gets " NULL " before its constraints.
   */
  public void visitColumn(Column col)
  {
    String colType = getSQLType(col);
    String constraint = generateColConstraints(col);
    ddl.append("    ");
    appendToWidth(ddl, columnName(col), 50);
    if(constraint==null || constraint.length()==0)
      ddl.append(colType);
    else
      appendToWidth(ddl, colType, 20);
    ddl.append(" NULL ");
    if(constraint!=null) ddl.append(constraint);
  }

  public final int DATABASE_NAME_MAX_LENGTH = 64;

  /**
   * Same wait_for_commit switches as the drop generator.
   */
  @Override
  public String getTurnOffConstraintCheckingQuery()
  { return "SET TEMPORARY OPTION wait_for_commit = On"; }

  @Override
  public String getTurnOnConstraintCheckingQuery()
  { return "SET TEMPORARY OPTION wait_for_commit = Off"; }
}
