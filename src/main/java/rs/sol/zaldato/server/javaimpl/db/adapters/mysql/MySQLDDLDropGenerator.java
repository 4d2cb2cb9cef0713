package rs.sol.zaldato.server.javaimpl.db.adapters.mysql;

import java.util.Arrays;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.visitors.DDLDropGenerator;

public class MySQLDDLDropGenerator extends DDLDropGenerator {
    /**
     * The same name rule is used by MySQLDDLGenerator; keep both in sync so drop accepts exactly
     * what create accepts.
     */
    public final int DATABASE_NAME_MAX_LENGTH = 64;

    @Override
    public boolean acceptDatabaseName(String dbName) {
        // MySQL : The name may contain special characters if enclosed within back quotes,
        // but the name is not recomended.
        // But our goal is to generate databases that can be easily and without problems used.
        for (char c : dbName.toCharArray()) {
            if (!Character.isJavaIdentifierPart(c)) return false;
        }
        if (dbName.length() <= DATABASE_NAME_MAX_LENGTH) return true;
        return false;
    }

    @Override
    public List<String> generateDropDatabaseCommands(Database db) {
        // Foreign key checks are switched off first so the drop is not blocked by references. They
        // are never switched back on by these commands.
        return Arrays.asList("SET FOREIGN_KEY_CHECKS = 0;",
                "DROP DATABASE `" + db.getName() + "`;");
    }

    @Override
    public String getTurnOffConstraintCheckingQuery() {
        return "set foreign_key_checks=0;";
    }

    @Override
    public String getTurnOnConstraintCheckingQuery() {
        return "set foreign_key_checks=1;";
    }
}
