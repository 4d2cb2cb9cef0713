/*
 * Describes a table column: its name, abstract type, optional SQL type text, owning table and list
 * of constraints. The public constructors register the column with a table at once, while the
 * protected ones leave it detached. Constraint queries rescan the list on each call. getFullName
 * renders the table and column names through a shared identifier writer.
 */
package rs.sol.zaldato.server.javaimpl.db.model;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.model.visitors.DBModelVisitor;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;

public class Column {
     public static Column[] columns(Column...cols) { return cols; }

     public static Column[] columns(Collection<Column> cols) {
         return cols.toArray(new Column[cols.size()]);
     }

     public static enum Type {
         INT, LONG, TEXT, REAL, DECIMAL, DATETIME, DATE, TIME, BOOLEAN, FK_LONG, BLOB
     }

    @Deprecated
    static IdentifierWriter identifierWriter = SQLDialectFactory.instance().getSQLDialect().createIdentifierWriter();

	/**
	 * Shared template id column carrying the shared PK constraint. It has no table, so its full
	 * name uses the "?" placeholder for the table name.
	 */
	public static final Column ID = new Column("id", Type.LONG);
	static{ ID.addConstraint(ColConstraint.PK); }

	private Table table;
	private final String name;
	private final Type type;
	private final String sqlType;
     private boolean holdsLOB;

     public boolean holdsLOB() {
         return this.holdsLOB;
     }

	private List<ColConstraint> constraints = new LinkedList<ColConstraint>();

	protected Column(String name, Type type, String sqlType){
		this.name = name;
		this.type = type;
		this.sqlType = sqlType;
        // LOB detection is a substring test on the SQL type. For example, "BLOB" or "CLOB" gives
        // true, and a null SQL type gives false.
        this.holdsLOB = sqlType != null && sqlType.contains("LOB");
	}

	protected Column(String name, Type type){
		this(name, type, null);
	}

	public Column(Table table, String name, Type type){ this(table, name, type, null); }

	public Column(Table table, String name, Type type, String sqlType){
		this(name, type, sqlType);
		table.addColumn(this);
	}

	public String getName() { return name; }

	public Type getType() { return type; }

	public String getSQLType() { return sqlType; }

	public Table getTable() { return table; }

	/**
	 * Sets the back-reference first and then uses the table's package-level _addColumn. The
	 * four-argument constructor instead goes through table.addColumn.
	 */
	public void setTable(Table table){
		this._setTable(table);
		table._addColumn(this);
	}

	public void addConstraint(ColConstraint constraint){
		this.constraints.add(constraint);
	}

	public boolean removeConstraint(ColConstraint constraint){
		return this.constraints.remove(constraint);
	}

	/**
	 * Returns the live list, so changes made by callers affect this column's constraints directly.
	 */
	public List<ColConstraint> getConstraints(){
		return this.constraints;
	}

	public boolean isPrimaryKey(){
		for(ColConstraint constr : constraints)
			if(constr.isPrimaryKey())
				return true;
		return false;
	}

	public boolean isIdentity(){
		for(ColConstraint constr : constraints)
			if(constr instanceof IdentityConstraint)
				return true;
		return false;
	}

	public boolean isNotNull(){
		for(ColConstraint constr : constraints)
			if(constr instanceof NotNullConstraint)
				return true;
		return false;
	}

	public List<FKConstraint> getFKConstraints(){
		List<FKConstraint> fkConstrs = new LinkedList<FKConstraint>();
		for(ColConstraint constr : constraints)
			if(constr.isForeignKey())
				fkConstrs.add((FKConstraint)constr);
		return fkConstrs;
	}

	/**
	 * The copy shares the same constraint objects rather than copies of them. Its constructor
	 * registers it with the given table.
	 */
	public Column clone(Table table){
		Column col = new Column(table, name, type, sqlType);
		for(ColConstraint constr : constraints)
			col.addConstraint(constr);
		return col;
	}

	public void accept(DBModelVisitor visitor) {
		visitor.visitColumn(this);
	}

	void _setTable(Table table){
		this.table = table;
	}

	public String getFullName() {
		String tableName = (table != null ? table.getName() : "?");
		return identifierWriter.toString(tableName, ".", name);
	}
	 
	@Override public String toString(){ return getFullName(); }

}
