/*
 * Extends the base model visitor with callbacks for each mapped table kind and for columns by
 * role: ID, version, type discriminator, last-modified and ordinary property columns. Every column
 * callback takes a plain Column, so the role is told by which method is called, not by the column
 * object.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.visitors;

import rs.sol.zaldato.server.javaimpl.db.model.AssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.MappedTable;
import rs.sol.zaldato.server.javaimpl.db.model.visitors.DBModelVisitor;

public interface MappedDBModelVisitor extends DBModelVisitor{
	
	public void visitMappedTable(MappedTable<?> table);
	public void visitClassTable(ClassTable table);
	public void visitAssocTable(AssocTable table);
	public void visitAttrTable(AttrTable table);
	public void visitIDColumn(Column col);
	public void visitVersionColumn(Column col);
	public void visitTypeDiscriminatorColumn(Column col);
	public void visitLastModifiedColumn(Column col);
	public void visitPropertyColumn(Column col);
	
}
