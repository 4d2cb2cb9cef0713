package rs.sol.zaldato.server.javaimpl.db.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.model.visitors.DBModelVisitor;

/**
 * Model class that represents INDEX in the database.
 * 
 * 
 */
public class Index {

	/**
	 * Type of the index. Supported types:<br>
	 * <ul>
	 * <li>DEFAULT</li>
	 * <li>NONUNIQUE</li>
	 * <li>UNIQUE</li>
	 * <li>BITMAP</li>
	 * </ul>
	 */
	public enum Type {
		DEFAULT, NONUNIQUE, UNIQUE, BITMAP
	}

	private Type type;
	private int prefixLength;
	private String name;
	private final List<Column> columns;
	private final List<Column> _readOnly_columns;

	/**
	 * Create invalid {@link Index} with given {@link Type} and name.
	 * 
	 * @param type
	 * @param name
	 */
	private Index(Type type, String name) {
		// A null type becomes DEFAULT here, but setType can still store null later.
		this.type = type != null ? type : Type.DEFAULT;
		this.name = name;
		this.columns = new ArrayList<Column>(2);
		// Read-only view over the live list, so callers see later additions but cannot change it.
		this._readOnly_columns = Collections.unmodifiableList(columns);
	}

	/**
	 * Create valid single column {@link Index} with given {@link Type}, name
	 * and column to index.
	 * 
	 * @param type
	 * @param name
	 * @param column
	 */
	public Index(Type type, String name, Column column) {
		this(type, name);

		if (column == null)
			throw new IllegalArgumentException("column is null");

		columns.add(column);
	}

	/**
	 * Add this index to given {@link Table}.
	 * 
	 * @param table
	 */
	private void addIndexToTable(Table table) {
		table.addIndex(this);
	}

	/**
	 * Create valid composite {@link Index} with given {@link Type}, name and
	 * columns to index.
	 * 
	 * @param type
	 * @param name
	 * @param columns
	 */
	public Index(Type type, String name, Column... columns) {
		this(type, name);
		// Runs before any column is added, so a rejected array leaves no half-filled index behind.
		verify(columns);

		for (Column column : columns)
			this.columns.add(column);
	}

	/**
	 * Rejects null or empty arrays, null entries, and columns from different tables; the first
	 * column's table is the reference.
	 */
	private void verify(Column[] columns) {
		if (columns == null)
			throw new IllegalArgumentException("columns array is null");
		if (columns.length == 0)
			throw new IllegalArgumentException("columns array has zero length");

		Table table = null;
		for (Column col : columns) {
			if (col == null)
				throw new IllegalArgumentException(
						"columns contain null Columns");

			Table colTable = col.getTable();
			// Columns whose table is still null all pass together, because the reference table
			// stays null.
			if (table == null)
				table = colTable;
			else if (colTable != table) {
				IllegalArgumentException e = new IllegalArgumentException(
						"Given columns don't belong to the same table.");
				throw e;
			}
		}
	}

	/**
	 * Returns the Table that is referred by the columns of the index. All of
	 * them will be in the same table as verify method will not allow otherwise.
	 * 
	 * @return
	 */
	public Table getTable() {
		// Only the first column is read, relying on verify having put all columns in one table.
		return columns.size() == 0 ? null : columns.get(0).getTable();
	}

	/**
	 * Returns the name of the index.
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the index.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns true if this index refers to only one column. Otherwise it
	 * returns false.
	 * 
	 * @return
	 */
	public boolean isSingleColumn() {
		if (this.columns.size() == 1)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if this index refers to more than one column. Otherwise it
	 * returns false.
	 * 
	 * @return
	 */
	public boolean isComposite() {
		if (this.columns.size() > 1)
			return true;
		else
			return false;
	}

	/**
	 * Returns the indexed Column. If this index is composite index, then this
	 * method returns the first Column.
	 * 
	 * @return
	 */
	public Column getColumn() {
		// Throws IndexOutOfBoundsException when the list is empty.
		return this.columns.get(0);
	}

	/**
	 * Returns the indexed Columns.
	 * 
	 * @return
	 */
	public List<Column> getColumns() {
		return this._readOnly_columns;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append('(');
		for (Column col : columns)
			sb.append(col.getName()).append(", ");
		// Removes the trailing ", " after the last column, e.g. "ix(a, b, " becomes "ix(a, b".
		sb.delete(sb.length() - 2, sb.length());
		sb.append(')');

		return sb.toString();
	}

	/**
	 * Returns type of the index.
	 * 
	 * @return
	 */
	public Type getType() {
		return type;
	}

	/**
	 * Sets type of the index.
	 * 
	 * @param type
	 */
	public void setType(Type type) {
		this.type = type;
	}

	public int getPrefixLength() {
		return prefixLength;
	}

	public void setPrefixLength(int prefixLength) {
		this.prefixLength = prefixLength;
	}

	/**
	 * Accept method for the visitors.
	 * 
	 * @param visitor
	 */
	public void accept(DBModelVisitor visitor) {
		visitor.visitIndex(this);
	}

}
