/*
 * Callback contract for walking the database model: Table.accept and Index.accept each pass
 * themselves to the matching visit method, so an implementation supplies one handler per element
 * kind.
 */
package rs.sol.zaldato.server.javaimpl.db.model.visitors;

import rs.sol.zaldato.server.javaimpl.db.model.ColConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public interface DBModelVisitor {

	public void visitDatabase(Database database);

	public void visitTable(Table table);

	public void visitColumn(Column column);

	public void visitColConstraint(ColConstraint colConstraint);

	public void visitIndex(Index index);

}
