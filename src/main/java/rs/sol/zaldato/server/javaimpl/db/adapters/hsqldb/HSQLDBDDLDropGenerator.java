/*
 * Supplies the HSQLDB drop statements: any database name is accepted, the database is dropped with
 * one unquoted DROP DATABASE statement, and no query is given for turning constraint checking off
 * or on.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.hsqldb;

import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.visitors.DDLDropGenerator;

public class HSQLDBDDLDropGenerator extends DDLDropGenerator {

    @Override
    public boolean acceptDatabaseName(String dbName) {
        return true;
    }

    @Override
    public List<String> generateDropDatabaseCommands(Database db) {
        return Collections.singletonList("DROP DATABASE " + db.getName() + ";");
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
