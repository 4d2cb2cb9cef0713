/*
 * Stores data type values in an INT column by having subclasses map each value to and from an int.
 * Reads, writes and SQL literals all go through encodeAsInt and decodeFromInt, and SQL NULL stands
 * for a null value in both directions.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.handlers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

public abstract class AbstractIntEncodedDataTypeHandler<T extends IDataTypeInstance> extends AbstractDataTypeHandler<T> {

    @Override
    public Column.Type getColumnType() {
        return Column.Type.INT;
    }

    protected abstract int encodeAsInt(T value);

    protected abstract T decodeFromInt(int encoded);

    @Override
    public T readValue(IDataType type, ResultSet sqlResultSet, int columnIndex) throws SQLException {
        int intValue = sqlResultSet.getInt(columnIndex);
        // getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 apart from NULL
        // before decoding.
        if (sqlResultSet.wasNull()) {
            return null;
        }
        return decodeFromInt(intValue);
    }

    @Override
    public String toSQLString(T value) {
        // Integer literals need no quoting; for example, a value encoded as 42 gives the literal
        // 42.
        return Integer.toString(encodeAsInt(value));
    }

    @Override
    public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, T value) throws SQLException {
        if (value == null) {
            // The NULL type INTEGER matches the INT column type declared above.
            sqlPStmt.setNull(parameterIndex, Types.INTEGER);
        } else {
            int encoded = encodeAsInt(value);
            sqlPStmt.setInt(parameterIndex, encoded);
        }
    }
}
