/*
 * Maps the Boolean data type to a BOOLEAN database column. Reading turns SQL NULL into a null
 * reference, writing binds either the flag or NULL, and toSQLString renders a literal through the
 * current SQL dialect.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column$Type;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;

public class Boolean$DefaultHandler extends AbstractDataTypeHandler<Boolean> {

    /**
     * Type code passed to setNull when a null value is written.
     */
    private final int javaSqlType = Types.NULL;

    @Override
    public Column$Type getColumnType() {
        return Column$Type.BOOLEAN;
    }

    @Override
    public Boolean readValue(IDataType expectedType, ResultSet rs, int column) throws SQLException {
        boolean value = rs.getBoolean(column);
        // getBoolean returns false for SQL NULL, so without this check a NULL column would read
        // back as false.
        if (rs.wasNull()) {
            return null;
        }
        return Boolean.valueOf(value);
    }

    @Override
    public String toSQLString(Boolean value) {
        // The literal syntax comes from the active dialect, so it can differ per database. The
        // value must not be null here.
        return SQLDialectFactory.instance().getSQLDialect().createBooleanLiteral(value.getValue());
    }

    @Override
    public void writeValue(PreparedStatement ps, int column, Boolean value) throws SQLException {
        if (value == null) {
            ps.setNull(column, javaSqlType);
        } else {
            ps.setBoolean(column, value.getValue());
        }
    }

}
