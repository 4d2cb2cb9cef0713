/*
 * Gives an empty implementation of every visitor callback, so subclasses override only what they
 * need. The specialised callbacks fall back to more general ones: each mapped table kind calls
 * visitMappedTable, which calls visitTable, and each column role calls visitColumn.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.visitors;

import rs.sol.zaldato.server.javaimpl.db.model.AssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.ColConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.javaimpl.db.model.MappedTable;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public class MappedDBModelVisitorAdapter implements MappedDBModelVisitor{

	public void visitDatabase(Database database){	}

	public void visitTable(Table table) { }

	public void visitColumn(Column column) { }

	public void visitColConstraint(ColConstraint colConstraint){ }

	public void visitIndex(Index index) { }

	/**
	 * Because of this chain, overriding visitTable alone also receives association, attribute and
	 * class tables, unless a more specific method is overridden without calling on.
	 */
	public void visitMappedTable(MappedTable<?> table){
		visitTable(table);
	}

	public void visitAssocTable(AssocTable table) {
		visitMappedTable(table);
	}

	public void visitAttrTable(AttrTable table) {
		visitMappedTable(table);
	}

	public void visitClassTable(ClassTable table) {
		visitMappedTable(table);
	}

	public void visitIDColumn(Column col) {
		visitColumn(col);
	}

	public void visitLastModifiedColumn(Column col) {
		visitColumn(col);
	}

	public void visitPropertyColumn(Column col) {
		visitColumn(col);
	}

	public void visitTypeDiscriminatorColumn(Column col) {
		visitColumn(col);
	}

	public void visitVersionColumn(Column col) {
		visitColumn(col);
	}
	
}
