/*
 * Marks a column as a foreign key that points at one referenced column, which the constructor
 * stores and getFKColumn returns. Delete and update policies both start as RESTRICT until a setter
 * changes them. The name is optional, so toString falls back to the superclass text when none is
 * set.
 */
package rs.sol.zaldato.server.javaimpl.db.model;

/**
 * Represents FOREIGN KEY constraint. Currently, only SINGLE column FK
 * constraints are supported.
 *
 */
public class FKConstraint extends ColConstraint {

	public enum FKDeletePolicy {
		RESTRICT, NULL, CASCADE
	}

	public enum FKUpdatePolicy {
		RESTRICT, NULL, CASCADE
	}

	private FKDeletePolicy deletePolicy = FKDeletePolicy.RESTRICT;
	private FKUpdatePolicy updatePolicy = FKUpdatePolicy.RESTRICT;

	/**
	 * This is the referenced column, not the owning one; Table reads its table to collect parent
	 * and referenced tables.
	 */
	private Column fkCol;
	private String name;

	public FKConstraint(Column col) {
		this.fkCol = col;
	}

	public FKConstraint(String name, Column col) {
		this(col);
		this.name = name;
	}

	public Column getFKColumn() {
		return fkCol;
	}

	public FKDeletePolicy getDeletePolicy() {
		return deletePolicy;
	}

	public void setDeletePolicy(FKDeletePolicy deletePolicy) {
		this.deletePolicy = deletePolicy;
	}

	public FKUpdatePolicy getUpdatePolicy() {
		return updatePolicy;
	}

	public void setUpdatePolicy(FKUpdatePolicy updatePolicy) {
		this.updatePolicy = updatePolicy;
	}

	@Override
	public boolean isForeignKey() {
		return true;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name == null ? super.toString() : name;
	}

}
