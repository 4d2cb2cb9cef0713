package rs.sol.zaldato.server.javaimpl.db.model.visitors;

import rs.sol.zaldato.server.javaimpl.db.model.ColConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

/**
 * Walks a database model down to its indexes and hands each index, table by table, to the target
 * visitor; the rest of the model is not passed on.
 */
public class IndexVisitor implements DBModelVisitor {

	private final DBModelVisitor target;

	public IndexVisitor(DBModelVisitor target) {
		this.target = target;
	}

	public void visitDatabase(Database database) {
		for (Table table : database.getTables()) {
			// Passing this rather than target keeps the walk here, so only indexes reach the
			// target.
			table.accept(this);
		}
	}

	public void visitTable(Table table) {
		for (Index index : table.getIndexes()) {
			index.accept(this);
		}
	}

	/**
	 * Left empty on purpose, so columns and constraints are not passed on.
	 */
	public void visitColumn(Column column) {
	}

	public void visitColConstraint(ColConstraint colConstraint) {
	}

	public void visitIndex(Index index) {
		target.visitIndex(index);
	}
}
