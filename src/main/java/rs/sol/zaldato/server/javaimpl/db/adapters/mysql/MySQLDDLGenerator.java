/*
 * Adapts the shared DDL generation to MySQL: identity columns use AUTO_INCREMENT, DATETIME is
 * named explicitly, and database, table and column names are enclosed in back quotes. It also
 * limits which database names are allowed and supplies the statements that switch foreign key
 * checks off and on.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.mysql;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.IdentityConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.db.model.visitors.DDLGenerator;

public class MySQLDDLGenerator extends DDLGenerator {
    public final int DATABASE_NAME_MAX_LENGTH = 64;

    @Override
    protected String generateIdentityConstraint(IdentityConstraint cnstr) {
        return "AUTO_INCREMENT";
    }

    @Override
    protected String getDBTypeName(Column.Type type) {
        if (type == Column.Type.DATETIME)
            return "DATETIME";
        return super.getDBTypeName(type);
    }

    @Override
    public boolean acceptDatabaseName(String dbName) {
        // MySQL : The name may contain special characters if enclosed within back quotes,
        // but the name is not recomended.
        // But our goal is to generate databases that can be easily and without problems used.
        for (char c : dbName.toCharArray()) {
            // Each character must be a Java identifier part, so "shop_db" passes while "shop-db"
            // fails at the hyphen; an empty name passes both checks.
            if (!Character.isJavaIdentifierPart(c)) return false;
        }
        // The 64-character limit is checked only after every character has passed.
        if (dbName.length() <= DATABASE_NAME_MAX_LENGTH) return true;
        return false;
    }

    @Override
    public String generateCreateDatabaseCommand(Database db) {
        return "CREATE DATABASE `" + db.getName() + "`;";
    }

    @Override
    protected String columnName(Column column) {
        return "`" + column.getName() + "`"; // qname
    }

    @Override
    protected String tableName(Table table){
        return "`" + table.getName() + "`"; // qname
    }

    @Override
    protected void appendTableOptions(StringBuilder ddl, Table table) {
        // The options follow a single space and are added only when getTableOptions returns a
        // non-null value; otherwise the table statement is left unchanged.
        if (getTableOptions() != null) ddl.append(" ").append(getTableOptions());
    }

    @Override
    public String getTurnOffConstraintCheckingQuery() {
        return "set foreign_key_checks=0";
    }

    @Override
    public String getTurnOnConstraintCheckingQuery() {
        return "set foreign_key_checks=1";
    }

}
