/*
 * MySQL variant of the standard dialect, with back-quoted identifiers, a 64-character identifier
 * limit and text types chosen by data length.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.mysql;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.sql.StandardSQLDialect;

public class MySQLSQLDialect extends StandardSQLDialect {
    public static final int MAX_VARCHAR_LENGTH = 2000;

    @Override
    public String getRelevantTextTypeForDataLength(int dataLength) {
        // relevant / optimal
        if (dataLength > 0 && dataLength <= MAX_VARCHAR_LENGTH) return "VARCHAR(" + dataLength + ")";
        // Lengths of 0 or less, or above 2000, end up here, so 255 gives VARCHAR(255) but 5000
        // gives TEXT.
        return "TEXT";
    }

    @Override
    public IdentifierWriter createIdentifierWriter() {
        return new MySQLIdentifierWriter();
    }

    @Override
    public int getMaxIdentifierLength() {
        return 64;
    }
}
