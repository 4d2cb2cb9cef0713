/*
 * Adapts the shared DDL generation to HSQLDB by changing two pieces of column output and the
 * database-level statements, leaving everything else to DDLGenerator.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.hsqldb;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.IdentityConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.visitors.DDLGenerator;

public class HSQLDBDDLGenerator extends DDLGenerator {

    @Override
    protected String getDBTypeName(Column.Type type) {
        // TEXT columns are written as plain VARCHAR, and every other type keeps the name chosen by
        // DDLGenerator.
        if (type == Column.Type.TEXT)
            return "VARCHAR";
        return super.getDBTypeName(type);
    }

    @Override
    protected String generateIdentityConstraint(IdentityConstraint cnstr) {
        return "IDENTITY";
    }

    @Override
    public boolean acceptDatabaseName(String dbName) {
        return true;
    }

    @Override
    public String generateCreateDatabaseCommand(Database db) {
        // The name is not quoted, so it appears in the statement exactly as the model holds it.
        return "CREATE DATABASE " + db.getName() + ";";
    }

    @Override
    public String getTurnOffConstraintCheckingQuery() {
        return null;
    }

    @Override
    public String getTurnOnConstraintCheckingQuery() {
        return null;
    }
}
