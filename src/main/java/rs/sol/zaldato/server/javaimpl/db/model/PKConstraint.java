/*
 * Primary-key column constraint with an optional name, which becomes its printed text once set;
 * the public constructor always builds a renamable instance.
 */
package rs.sol.zaldato.server.javaimpl.db.model;

public class PKConstraint extends ColConstraint {

    private String name;
    private final boolean mutable;

    @Override
    public boolean isPrimaryKey() {
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    public PKConstraint(String name) {
        this(true);
        this.name = name;
    }

    /**
     * Package-private; passing false makes every later setName call throw IllegalStateException.
     */
    PKConstraint(boolean mutable) {
        this.mutable = mutable;
    }

    public void setName(String name) {
        if (mutable) {
            this.name = name;
        } else {
            throw new IllegalStateException(
                    "Cannot set name - this PKConstraint is immutable.");
        }
    }

    @Override
    public String toString() {
    	// A null name falls back to the superclass text.
    	return name == null ? super.toString() : name;
    }
}
