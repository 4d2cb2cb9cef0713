/*
 * Base for column constraints. Every type query answers false and the name is null, so subclasses
 * override only what applies to them. PK and NOT_NULL are shared instances that columns add by
 * reference.
 */
package rs.sol.zaldato.server.javaimpl.db.model;

import rs.sol.zaldato.server.javaimpl.db.model.visitors.DBModelVisitor;

public abstract class ColConstraint {

	public static final PKConstraint PK = new PKConstraint(false);
	public static final NotNullConstraint NOT_NULL = new NotNullConstraint();

	
	public boolean isPrimaryKey(){ return false; }

	public boolean isForeignKey(){ return false; }

	public boolean isNotNullConstraint(){ return false; }

	public boolean isAutoIncrement(){ return false; }

	public void accept(DBModelVisitor visitor){ visitor.visitColConstraint(this); }

	public String getName(){ return null; }
	
}
