/*
 * Poses as a Column but carries a literal SQL value, which getFullName returns: a number as its
 * decimal text, or a string escaped and wrapped in single quotes. It has no name, type or table,
 * so those accessors, the mutators and cloning all throw.
 */
package rs.sol.zaldato.server.javaimpl.db.model;

import rs.sol.zaldato.server.javaimpl.db.model.visitors.DBModelVisitor;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;

@Deprecated
class ConstColValue extends Column {

    private ConstColValue(Long value) {
        super(null, null);
        this.value = Long.toString(value);
    }

    private ConstColValue(String value) {
        super(null, null, null, null);
        this.value = "'" + EscapeUtils.escapeSQL(value) + "'";
    }

    private String value;

    /**
     * Column.toString delegates to getFullName, so printing this object also yields the literal.
     */
    @Override
    public String getFullName() {
        return value;
    }

    @Override
    public void accept(DBModelVisitor visitor) {
        super.accept(visitor);
    }

    @Override
    public void addConstraint(ColConstraint constraint) {
        throw new RuntimeException("Not allowed operation on ConstColValue columns");
    }

    @Override
    public Column clone(Table table) {
        throw new RuntimeException("Not allowed operation on ConstColValue columns");
    }

    @Override
    public String getName() {
        throw new RuntimeException("Not allowed operation on ConstColValue columns");
    }

    @Override
    public Table getTable() {
        throw new RuntimeException("Not allowed operation on ConstColValue columns");
    }

    @Override
    public Type getType() {
        throw new RuntimeException("Not allowed operation on ConstColValue columns");
    }

    /**
     * isIdentity and isNotNull are not overridden. They still scan the empty constraint list and
     * return false.
     */
    @Override
    public boolean isPrimaryKey() {
        throw new RuntimeException("Not allowed operation on ConstColValue columns");
    }

    @Override
    public void setTable(Table table) {
        throw new RuntimeException("Not allowed operation on ConstColValue columns");
    }
}
