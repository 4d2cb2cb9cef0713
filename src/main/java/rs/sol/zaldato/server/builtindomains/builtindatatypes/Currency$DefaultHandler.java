/*
 * Maps Currency to a DECIMAL column sized by Currency.SCALE. It reads and writes the amount as a
 * BigDecimal, keeps SQL NULL as null, and renders the amount as a plain numeric literal.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column$Type;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;

public class Currency$DefaultHandler extends AbstractDataTypeHandler<Currency> {

    @Override
    public Column$Type getColumnType() {
        return Column$Type.DECIMAL;
    }
    
    @Override
    public String getSQLType() {
        // Precision is fixed at 20 digits in total, so Currency.SCALE of them are decimals and the
        // remaining 20 − SCALE hold the integer part.
        return "DECIMAL(20," + Currency.SCALE + ")";
    }

    @Override
    public Currency readValue(IDataType expectedType, ResultSet row, int resultColumn) throws SQLException {
        BigDecimal val = row.getBigDecimal(resultColumn);
        // getBigDecimal already returns null for SQL NULL, so a plain null check is enough here
        // without wasNull.
        if (val == null) {
            return null;
        }
        return new Currency(val);
    }

    @Override
    public String toSQLString(Currency value) {
        // toPlainString avoids exponent notation. For example, an amount of 1E+3 is rendered as
        // 1000.
        return value.getAmount().toPlainString();
    }

    @Override
    public void writeValue(PreparedStatement st, int parameterIndex, Currency value) throws SQLException {
        if(value == null) {
            // NULL is bound with the DECIMAL type code, which matches the column type this handler
            // declares.
            st.setNull(parameterIndex, java.sql.Types.DECIMAL);
        } else {
            st.setBigDecimal(parameterIndex, value.getAmount());    
        }
    }
    
}
