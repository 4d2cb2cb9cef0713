package rs.sol.zaldato.server.javaimpl.db.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rs.sol.zaldato.server.javaimpl.db.model.visitors.DBModelVisitor;

public class Table {

	/**
	 * Both the column and index lists are kept in insertion order, which is the order of the
	 * generated DDL.
	 */
	private final String name;
	private String comment;

	// ////////////////////////////////////////////////
	// columns
	private Map<String, Column> columnMap = new HashMap<String, Column>();
	private List<Column> columnList = new ArrayList<Column>(10);

	// ////////////////////////////////////////////////
	// indexes
	private List<Index> indexList = new ArrayList<Index>();

	public Table(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addColumn(Column col) {
		// The column is bound to this table before the duplicate-name check, so a rejected column
		// still points here.
		col._setTable(this);
		_addColumn(col);
	}

	public List<Column> getColumns() {
		return Collections.unmodifiableList(columnList);
	}

	public void addIndex(Index idx) {
		// Accepts only indexes whose first column belongs to this table; an index with no columns
		// yields null and is rejected.
		if (idx.getTable() == this)
			indexList.add(idx);
		else
			throw new IllegalArgumentException("Cannot add index " + idx
					+ " to table " + this
					+ ", because it refers to columns of another table");
	}

	public int getNumberOfColumns() {
		// The map and list must always grow together; only _addColumn updates them.
		assert columnList.size() == columnMap.size();
		return columnList.size();
	}

	public Column getColumnByName(String name) {
		return columnMap.get(name);
	}

	public Column getColumnAt(int i) {
		return columnList.get(i);
	}

	void _addColumn(Column col) {
		String colName = col.getName();
		// Column names are unique within a table; a duplicate throws and leaves both collections
		// unchanged.
		if (!columnMap.containsKey(colName)) {
			columnMap.put(col.getName(), col);
			columnList.add(col);
		} else
			throw new IllegalArgumentException("Cannot add column " + colName
					+ " to table " + this
					+ ", because it already contains a column with the same name: "
					+ columnMap.get(colName));
	}

	/**
	 * @return tables referenced by FK constraints of the PK columns that
	 *         point to PK columns of other tables.
	 */
	public List<Table> getParentTables() {
		// Only primary-key columns are checked, so FKs from ordinary columns do not count as
		// parent links.
		Column[] pkCols = getPKColumns();
		// A list, not a set, so a parent reached through two PK columns appears twice.
		List<Table> parentTables = new LinkedList<Table>();
		for (Column col : pkCols)
			addParentTables(col, parentTables);
		return parentTables;
	}

	/**
	 * Return Set of all tables that are referenced by own column.
	 * 
	 * @return
	 */
	public Set<Table> getAllReferencedTables() {
		Set<Table> refTables = new HashSet<Table>();
		for (Column col : columnList)
			addRefTables(col, refTables);
		return refTables;
	}

	/**
	 * Returns the first column that is a part of the primary key, or null.
	 * 
	 * @return
	 */
	public Column getPKColumn() {
		for (Column col : columnList)
			if (col.isPrimaryKey())
				return col;
		return null;
	}

	/**
	 * Returns columns that belong to the TABLE's primary key constraint.
	 * 
	 * @return
	 */
	public Column[] getPKColumns() {
		List<Column> pkCols = new LinkedList<Column>();
		for (Column col : columnList)
			if (col.isPrimaryKey())
				pkCols.add(col);
		return pkCols.toArray(new Column[0]);
	}

	/**
	 * Returns primary key constraint name for the table. If table does not have
	 * a primary key or primary key does not have defined name in its model,
	 * this method will return null.
	 * 
	 * @return
	 */
	public String getPKConstraintName() {
		for (Column col : columnList)
			for (ColConstraint cc : col.getConstraints())
				if (cc instanceof PKConstraint) {
					String name = ((PKConstraint) cc).getName();
					// Skips unnamed or empty-named PK constraints and returns the first named one
					// found, in column order.
					if (name != null && !name.isEmpty())
						return name;
				}
		return null;
	}

	public int getNumberOfPKColumns() {
		int count = 0;
		for (Column col : columnList)
			if (col.isPrimaryKey())
				count++;
		return count;
	}

	public void accept(DBModelVisitor visitor) {
		visitor.visitTable(this);
	}

	@Override
	public String toString() {
		return getName();
	}

	private void addParentTables(Column pkCol,
			Collection<Table> parentTables) {
		for (FKConstraint fkCon : pkCol.getFKConstraints()) {
			Column fkCol = fkCon.getFKColumn();
			if (fkCol != null && fkCol.isPrimaryKey()) {
				Table parentTable = fkCol.getTable();
				// References back to this same table are skipped to avoid self-parent loops.
				if (parentTable != this)
					parentTables.add(parentTable);
			}
		}
	}

	private void addRefTables(Column col,
			Collection<Table> refTables) {
		for (ColConstraint constraint : col.getConstraints())
			if (constraint instanceof FKConstraint) {
				FKConstraint fkCon = (FKConstraint) constraint;
				// get referenced column
				Column fkCol = fkCon.getFKColumn();
				// Unlike addParentTables, this does not check for a null referenced column.
				Table refTable = fkCol.getTable();
				if (refTable != this)
					refTables.add(refTable);
			}
	}

	/**
	 * Returns comment of the Table, or null if there is no comment.
	 * 
	 * @return
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets comment of the Table.
	 * 
	 * @param comment
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Returns {@link Index}es that belong to the table. This list is immutable.
	 * 
	 * @return
	 */
	public List<Index> getIndexes() {
		return Collections.unmodifiableList(indexList);
	}

}
