/*
 * Keeps a process-wide factory chosen by init and makes a new DDL generator for the configured
 * database on each getDDLGenerator2 call.
 */
package rs.sol.zaldato.dbevolution.ddlGeneration;

import rs.sol.zaldato.server.config.SupportedDatabase;

public class DDLGen2Factory {

	private static DDLGen2Factory instance;
    private final SupportedDatabase db;

    public DDLGen2Factory(SupportedDatabase db) {
        this.db = db;
    }

    public static void init(SupportedDatabase db) {
        instance = new DDLGen2Factory(db);
    }

    /**
     * Returns null until init has been called.
     */
    public static DDLGen2Factory instance() {
        return instance;
    }

    public IDDLGenerator2 getDDLGenerator2() {
        switch (db) {
            case MYSQL:
                return new MySQLDDLGenerator2();
            case ORACLE:
                return new OracleDDLGenerator2();
            default:
                // Any database other than MySQL or Oracle makes this throw.
                throw new RuntimeException("Nema");
        }
    }
}
