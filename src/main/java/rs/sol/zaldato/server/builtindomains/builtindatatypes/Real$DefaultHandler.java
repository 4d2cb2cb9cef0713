/*
 * Maps Real values to and from a REAL column through JDBC, reading with getDouble, binding with
 * setDouble and rendering SQL literal text. SQL NULL and a null Real correspond in both
 * directions.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;

public class Real$DefaultHandler extends AbstractDataTypeHandler<Real> {
    @Override
    public Column.Type getColumnType() {
        return Column.Type.REAL;
    }

    @Override
    public Real readValue(IDataType dataType, ResultSet rs, int columnIndex) throws SQLException {
        // For a NULL cell getDouble yields 0.0, so wasNull is checked after the read to return
        // null rather than a Real of 0.0.
        double result = rs.getDouble(columnIndex);
        if (rs.wasNull()) {
            return null;
        } else {
            return new Real(result);
        }
    }

    @Override
    public void writeValue(PreparedStatement ps, int columnIndex, Real value) throws SQLException {
        if (value == null) {
            ps.setNull(columnIndex, Types.DOUBLE);
        } else {
            ps.setDouble(columnIndex, value.getValue());
        }
    }

    @Override
    public String toSQLString(Real value) {
        // Uses Java's double notation; for example, 2.5 gives "2.5" and 1e10 gives "1.0E10".
        return java.lang.Double.toString(value.getValue());
    }
}
