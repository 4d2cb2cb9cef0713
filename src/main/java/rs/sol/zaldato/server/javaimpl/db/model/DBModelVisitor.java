package rs.sol.zaldato.server.javaimpl.db.model;

/**
 * Interface for all visitors of Database component and its elements.
 * 
 */
public interface DBModelVisitor {

    /**
     * One callback for each kind of model element; each element's accept method calls the matching
     * one.
     */
    public void visitDatabase(Database database);

    public void visitTable(Table table);

    public void visitColumn(Column column);

    public void visitColConstraint(ColConstraint constraint);

    public void visitIndex(Index index);
}
