/*
 * Maps this package's Integer value type to and from an INT column. It reads from a ResultSet,
 * binds to a PreparedStatement and renders SQL literal text, and it treats SQL NULL and a null
 * value as the same thing.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;

public class Integer$DefaultHandler extends AbstractDataTypeHandler<Integer> {
    @Override
    public Column.Type getColumnType() {
        return Column.Type.INT;
    }

    @Override
    public Integer readValue(IDataType dataType, ResultSet rs, int columnIndex) throws SQLException {
        // For a NULL cell getInt yields 0, so only wasNull after the read tells a stored 0 apart
        // from NULL; a NULL cell therefore gives null, not a value of 0.
        int result = rs.getInt(columnIndex);
        if (rs.wasNull()) {
            return null;
        } else {
            return Integer.valueOf(result);
        }
    }

    @Override
    public void writeValue(PreparedStatement ps, int columnIndex, Integer value) throws SQLException {
        if (value == null) {
            ps.setNull(columnIndex, Types.INTEGER);
        } else {
            ps.setInt(columnIndex, value.getValue());
        }
    }

    @Override
    public String toSQLString(Integer value) {
        // Renders a bare decimal literal without quotes; for example, a value of -7 becomes "-7".
        return java.lang.Integer.toString(value.getValue());
    }
}
