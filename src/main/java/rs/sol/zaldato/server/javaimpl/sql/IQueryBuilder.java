package rs.sol.zaldato.server.javaimpl.sql;

import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

/**
 * 
 * A separate component for building queries Accepts simple descriptions of
 * operations (such as "delete these tuples") and produces queries without
 * terminator (;) Each method accepts the first set of parameter as descriptions
 * objects (such as Table), and the second set is passed without any elaboration
 * or checking to produce corresponding values.
 * 
 */
public interface IQueryBuilder {
    /**
     * Builds an IN condition on keyColumn from the given element strings; the elements are used as
     * given.
     */
    public String makeInCondition(Iterable<String> elements, Column keyColumn);

    /**
     * Returns an array because one record insert may need several statements.
     */
    public String[] makeInsertRecordQuery(Table t, ColValPair... pairs);

    public String makeInsertFromSelectQuery(Table targetTable, Column[] targetColumns, Table sourceTable, Column[] sourceColumns, ColValPair[] criteria);

    public String makeUpdateRecordsQuery(Table t, ColValPair[] values, ColValPair... cv);

    public String makeUpdateRecordsQuery(Table t, String condition, ColValPair... cv);

    public String makeSimpleDeleteQuery(Table t, ColValPair... cv);

    public String makeSimpleDeleteQuery(Table t, String condition);

    /**
     * Returns several statements, to be run in the returned order.
     */
    public String[] makeRecursiveDeleteQueries(Table t, String[] columnNames);

    public String makeSimpleSelectSQL(Table t, Column[] cols, ColValPair... cv);

    public String makeSimpleSelectSQL(Table t, Column[] cols, ColValPair[] cv, String orderColumn, boolean asc);

    public String makeSimpleSelectSQL(Table t, Column[] cols, ColValPair[] cv, Column orderColumn, boolean asc, boolean distinct);

    public String makeSimpleSelectSQL(Table t, String distinctColumnName, Column[] cols, ColValPair... cv);

    public String makeSimpleSelectSQL(Table t, Column[] cols, String orderColumn, boolean asc);

    public String makeSimpleCountAllSQL(Table t, ColValPair[] cv);

    /**
     * Unlike makeInsertRecordQuery, produces a single statement with the given id value.
     */
    public String makeInsertRecordNoRecurseQuery(Table t, String newIdValue, ColValPair[] cv);

    public String buildInsertSql(Table table, ColValPair[] cvp);

}
