/*
 * Column constraint that reports itself as not-null and prints as that SQL keyword.
 */
package rs.sol.zaldato.server.javaimpl.db.model;

public class NotNullConstraint extends ColConstraint {

    @Override
    public boolean isNotNullConstraint() {
        return true;
    }

    @Override
    public String toString() {
    	return "NOT NULL";
    }
}
