/*
 * Builds SQL statement strings from the table and column model, writing table and column names
 * through the dialect's identifier writer. Column-value pairs become conditions or SET lists
 * through concat and insert lists through buildColValStrings; both drop pairs with no column or
 * with a column of another table, and values are appended verbatim, so callers must pass ready SQL
 * literals. Inserts and recursive deletes span a table's parent tables, sorted topologically, with
 * one statement per table sharing the same ID. Most statements end with the dialect's statement
 * delimiter, but makeSimpleDeleteQuery adds none.
 */
package rs.sol.zaldato.server.javaimpl.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.utils.ArrayUtils;

/**
 * An implementation of query builder.
 */
public class BasicQueryBuilder implements IQueryBuilder
{
  /**
   * Created once per builder from the dialect current at construction, while getStatementDelimiter
   * asks the factory again on each call.
   */
  private IdentifierWriter iw = SQLDialectFactory.instance().getSQLDialect().createIdentifierWriter();

  protected String name(Table table)
  {
    return iw.toString(table.getName());
  }
  protected String name(Column col)
  {
    return iw.toString(col.getName());
  }
  /**
   * Writes the column as table.column through the identifier writer.
   */
  protected String fullName(Column col)
  {
    return iw.toString(col.getTable().getName(), ".", col.getName());
  }

  public String[] makeRecursiveDeleteQueries(Table table, String condition)
  {
    return null;
  }

  @Override
  public String makeInCondition(Iterable<String> values, Column col)
  {
    // Values are joined verbatim, e.g. 1 and 2 give T.ID IN (1,2) with the names as the identifier
    // writer renders them; no values give IN (NULL).
    StringBuilder sb = new StringBuilder();

    sb.append(fullName(col)).append(" IN (");

    boolean empty = true;

    for(String val : values)
    {
      if(!empty)
      {
        sb.append(",");
      }
      sb.append(val);
      empty = false;
    }

    if(empty)
    {
      sb.append("NULL");  // IN(NULL) is never true
    }
    sb.append(")");

    return sb.toString();
  }

  @Override
  public String[] makeRecursiveDeleteQueries(Table table, String[] rowsIds)
  {
    List<Table> parentTables = table.getParentTables();
    List<String> queries = new ArrayList<String>();
    // makeSimpleDeleteQuery adds no delimiter, so each condition below carries it itself; every
    // statement filters the primary key column of its table by the same row IDs.
    Iterable<String> rowIdsIterable = Arrays.asList(rowsIds);

    // delete from child table
    queries.add(makeSimpleDeleteQuery(table, makeInCondition(rowIdsIterable, table.getPKColumn()) + getStatementDelimiter()));

    if (!parentTables.isEmpty())
    {
      // sort the tables top-down.
      ArrayList<Table> allParentsTopSorted = Database.sortTopologically(parentTables, true);

      // the list of all parent tables is traversed in reverse order and delete
      // queries for each table are generated (i.e. from most specific to most general).
      int n = allParentsTopSorted.size();

      // E.g. parents sorted as [Root, Mid] yield deletes for the table itself, then Mid, then
      // Root.
      for (int i = n - 1; i >= 0; i--)
      {
        Table parentTable = allParentsTopSorted.get(i);
        Column pkCol = parentTable.getPKColumn();

        queries.add(makeSimpleDeleteQuery(parentTable, makeInCondition(rowIdsIterable, pkCol) + getStatementDelimiter()));
      }
    }

    return queries.toArray(new String[0]);
  }

  @Override
  public String makeSimpleDeleteQuery(Table table, ColValPair... condition)
  {
    // Pairs of other tables are dropped and the rest joined with AND; no delimiter is appended.
    String strCond = concat(condition, " AND ", table);
    return makeSimpleDeleteQuery(table, strCond);
  }

  @Override
  public String makeSimpleDeleteQuery(Table table, String condition)
  {
    StringBuilder deleteSQL = new StringBuilder("DELETE FROM ");

    // table
    deleteSQL.append(name(table));

    // With a null or empty condition the statement has no WHERE and removes every row.
    if (condition != null && condition.length() > 0)
    {
      deleteSQL.append(" WHERE ").append(condition);
    }

    return deleteSQL.toString();
  }

  @Override
  public String makeInsertFromSelectQuery(Table toTable, Column[] toCols, Table fromTable, Column[] selCols, ColValPair[] condition)
  {
    StringBuilder sql = new StringBuilder("INSERT INTO ");

    sql.append(name(toTable)).append(" ");

    // 'to' table columns
    String toColsStr = concat(toCols, ",", toTable);
    // Only columns of toTable are listed; the select part brings its own delimiter, which ends the
    // whole statement.
    sql.append("(").append(toColsStr).append(") ");
    sql.append(makeSimpleSelectSQL(fromTable, selCols, condition));

    return sql.toString();
  }

  /**
   * Returns the statements in execution order: parents from the top down, then the table itself.
   */
  @Override
  public String[] makeInsertRecordQuery(Table table, ColValPair... values)
  {
    List<Table> parentTables = table.getParentTables();

    // A table without parents needs one insert of just its own columns.
    if (parentTables.size() == 0)
    {
      return new String[] { buildInsertSql(table, values) };
    }

    List<String> queryBatch = new ArrayList<String>();
    // sort the tables top-down.
    ArrayList<Table> allParentsTopSorted = Database.sortTopologically(parentTables, true);

    // The list of all parent tables is traversed and insert queries
    // for each table are generated, from the first sorted table onwards,
    // followed by the table itself.
    int n = allParentsTopSorted.size();

    // The first pair supplies the shared ID for every table below the top, so it must be the ID
    // pair; a pair on a column named t_disc, ignoring case, must also be present.
    if (values.length == 0)
    {
      throw new IllegalArgumentException("Incomplete list of values for insert. " + Arrays.toString(values));
    }

    ColValPair typeDiscriminatorVal = null;

    for (ColValPair cvp : values)
    {
      if (cvp.getCol().getName().equalsIgnoreCase("t_disc"))
      {
        typeDiscriminatorVal = new ColValPair(cvp.getCol(), cvp.getValue());
      }
    }

    if (typeDiscriminatorVal == null)
    {
      throw new IllegalArgumentException("Type discriminator was not specified");
    }

    ColValPair[] idOnly = new ColValPair[] { values[0] };

    // The top-most parent is inserted from values alone, so its primary key pair must be among
    // them; e.g. for parents [A, B] of C the batch is A, then B and C, each with the ID prepended.
    queryBatch.add(buildInsertSql(allParentsTopSorted.get(0), values));

    for (int i = 1; i < n; i++)
    {
      queryBatch.add(makeInsertRecordNoRecurseQuery(allParentsTopSorted.get(i), idOnly[0].getValue(), values));
    }

    // The table itself gets the shared ID as its primary key, followed by its own columns from
    // values.
    queryBatch.add(makeInsertRecordNoRecurseQuery(table, idOnly[0].getValue(), values));

    return queryBatch.toArray(new String[0]);
  }

  @Override
  public String makeSimpleSelectSQL(Table table, Column[] selectCols, ColValPair... condition)
  {
    return makeSimpleSelectSQL(table, null, selectCols, condition);
  }

  @Override
  public String makeSimpleSelectSQL(Table table, String tableAlias, Column[] selectCols, ColValPair... condition)
  {
    // With an alias, condition columns are written alias.column instead of table.column.
    return makeSimpleSelectSQL(table, tableAlias, selectCols, concat(condition, " AND ", table, tableAlias), false);
  }

  @Override
  public String makeSimpleSelectSQL(Table table, Column[] selectCols, ColValPair[] condition, Column orderingColumn, boolean ascendingOrder, boolean filterDuplicates)
  {
    // The ordering column is written unqualified, followed by its direction.
    String orderingPart = name(orderingColumn) + (ascendingOrder ? " ASC" : " DESC");
    return makeSimpleSelectSQL(table, null, selectCols, concat(condition, " AND ", table), orderingPart, filterDuplicates);
  }

  @Override
  public String makeSimpleSelectSQL(Table table, Column[] selectCols, ColValPair[] condition, String orderingPart, boolean filterDuplicates)
  {
    // The ordering part is passed through as written, so it may hold several columns or its own
    // direction.
    return makeSimpleSelectSQL(table, null, selectCols, concat(condition, " AND ", table), orderingPart, filterDuplicates);
  }

  @Override
  public String makeSimpleCountAllSQL(Table table, ColValPair[] _condition)
  {
    StringBuilder selectSQL = new StringBuilder("SELECT COUNT(*)");

    selectSQL.append(" FROM ").append(name(table));
    // Conditions are filtered to this table and joined with AND, as in the other builders.
    String condition = concat(_condition, " AND ", table);

    if (condition != null && condition.length() > 0)
    {
      selectSQL.append(" WHERE ").append(condition);
    }

    return selectSQL.append(" ").append(getStatementDelimiter()).toString();
  }

  @Override
  public String makeSimpleSelectSQL(Table table, Column[] selectCols, String condition, boolean filterDuplicates)
  {
    return makeSimpleSelectSQL(table, null, selectCols, condition, filterDuplicates);
  }

  @Override
  public String makeUpdateRecordsQuery(Table table, ColValPair[] condition, ColValPair... valsToSet)
  {
    String strCond = concat(condition, " AND ", table);
    return makeUpdateRecordsQuery(table, strCond, valsToSet);
  }

  @Override
  public String makeUpdateRecordsQuery(Table table, String condition, ColValPair... valsToSet)
  {
    // Assignments go through the same concat as conditions, so each is the qualified column, the
    // pair's relation literal and its value, joined by commas.
    String updateClause = concat(valsToSet, ", ", table);

    StringBuilder updateSQL = new StringBuilder("UPDATE ");

    // table
    updateSQL.append(name(table));
    updateSQL.append(" SET ").append(updateClause);

    // Without a condition every row of the table is updated.
    if (condition != null && condition.length() > 0)
    {
      updateSQL.append(" WHERE ").append(condition);
    }

    return updateSQL.append(" ").append(getStatementDelimiter()).toString();
  }

  protected String concat(Column[] cols, String separator, Table filter)
  {
    StringBuilder buff = new StringBuilder();
    boolean first = true;

    for (Column col : cols)
    {
      if (col == null)
        continue;

      // Columns of other tables are skipped; kept ones are written unqualified.
      if (filter != null && col.getTable() != filter)
        continue;

      if (!first)
      {
        buff.append(separator);
      }

      buff.append(name(col));
      first = false;
    }

    return buff.toString();
  }

  protected String concat(ColValPair[] condition, String separator, Table filter)
  {
    return concat(condition, separator, filter, null);
  }

  /**
   * Like concat for pairs; with a non-empty alias each column is written as alias.column.
   */
  private String concat(ColValPair[] condition, String separator, Table filter, String tableAlias)
  {
    // A null array yields the empty string, which callers treat as no WHERE clause.
    if (condition == null)
      return "";

    StringBuilder strCond = new StringBuilder();
    boolean first = true;

    for (ColValPair pair : condition)
    {
      // Pairs without a column are skipped before any separator is written, so no dangling AND
      // appears.
      if (pair.getCol() == null)
        continue;

      if (filter != null && pair.getCol().getTable() != filter)
        continue;

      if (!first)
      {
        strCond.append(separator);
      }

      if (tableAlias != null && tableAlias.length() > 0)
        strCond.append(tableAlias).append(".").append(name(pair.getCol()));
      else
        strCond.append(fullName(pair.getCol()));
      strCond.append(pair.getRelationLiteral());
      strCond.append(pair.getValue());
      first = false;
    }

    return strCond.toString();
  }

  /**
   * Makes a simple select query from one table.
   *
   * @param table the table to query from
   * @param tableAlias An (optional) shadow name for the table.
   * @param selectCols the retrieval columns
   * @param condition the condition/where clause
   * @param filterDuplicates whether to select only distinct rows
   * @return the query. An execution of this query will always return all rows that satisfy the
   * given condition.
   */
  protected String makeSimpleSelectSQL(Table table, String tableAlias, Column[] selectCols, String condition, boolean filterDuplicates)
  {
    return makeSimpleSelectSQL(table, tableAlias, selectCols, condition, null, filterDuplicates);
  }

  protected String makeSimpleSelectSQL(Table table, String tableAlias, Column[] selectCols, String condition, String orderingPart, boolean filterDuplicates)
  {
    StringBuilder selectSQL = new StringBuilder("SELECT ");

    if (filterDuplicates)
    {
      selectSQL.append("DISTINCT ");
    }

    // columns
    selectSQL.append(concat(selectCols, ", ", table));

    // table
    selectSQL.append(" FROM ").append(name(table));

    // table alias
    if (tableAlias != null && tableAlias.length() > 0)
    {
      // The alias follows AS and must match the one used to qualify the condition columns.
      selectSQL.append(" AS ").append(tableAlias).append(" ");
    }

    if (condition != null && condition.length() > 0)
    {
      selectSQL.append(" WHERE ").append(condition);
    }

    if (orderingPart != null && !orderingPart.isEmpty())
    {
      selectSQL.append(" ORDER BY ").append(orderingPart);
      // An ordering part that already names a direction is kept as is; otherwise ASC is added,
      // e.g. NAME becomes ORDER BY NAME ASC.
      if (orderingPart.endsWith(" ASC") || orderingPart.endsWith(" DESC"))
      {
        selectSQL.append(" ");
      }
      else
      {
        selectSQL.append(" ASC ");
      }
    }

    return selectSQL.append(" ").append(getStatementDelimiter()).toString();
  }

  @Override
  public String makeInsertRecordNoRecurseQuery(Table table, String id, ColValPair[] values)
  {
    // The table's primary key pair with the given ID is placed first, before that table's own
    // columns picked from values.
    ColValPair element = new ColValPair(table.getPKColumn(), id, false, false);
    ColValPair[] vals = ArrayUtils.prependArrayElements(values, new ColValPair[] { element }, ColValPair.class);

    return buildInsertSql(table, vals);
  }

  protected String getStatementDelimiter()
  {
    return SQLDialectFactory.instance().getSQLDialect().getStatementDelimiter();
  }

  @Override
  public String buildInsertSql(Table table, ColValPair[] values)
  {
    // Column and value lists are built in one pass so their positions always line up.
    StringBuilder cols = new StringBuilder();
    StringBuilder vals = new StringBuilder();
    buildColValStrings(table, values, cols, vals);

    StringBuilder insertSql = new StringBuilder("INSERT INTO ");

    insertSql.append(name(table));
    insertSql.append(" (");
    insertSql.append(cols);
    insertSql.append(")");
    insertSql.append(" VALUES (");
    insertSql.append(vals);
    insertSql.append(") ").append(getStatementDelimiter());

    return insertSql.toString();
  }

  protected void buildColValStrings(Table table, ColValPair[] values, StringBuilder cols, StringBuilder vals)
  {
    boolean first = true;

    for (ColValPair pair : values)
    {
      if (pair.getCol() == null)
        continue;

      // Skipping other tables' pairs lets one values array feed the insert for every table of a
      // hierarchy.
      if (pair.getCol().getTable() != table)
        continue;

      if (!first)
      {
        cols.append(",");
        vals.append(",");
      }

      cols.append(name(pair.getCol()));
      vals.append(pair.getValue());
      first = false;
    }
  }

}
