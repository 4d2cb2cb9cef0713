/*
 * Column constraint that reports itself as auto-increment and prints as that SQL keyword.
 */
package rs.sol.zaldato.server.javaimpl.db.model;

public class IdentityConstraint extends ColConstraint {

    @Override
    public boolean isAutoIncrement() {
        return true;
    }

    @Override
    public String toString() {
    	return "AUTO_INCREMENT";
    }
}
