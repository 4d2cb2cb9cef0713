/*
 * Stores a Date as fixed-width text, encoding with toString and decoding with Date.fromString.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractStringEncodedDataTypeHandler;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;

public class Date$AsString extends AbstractStringEncodedDataTypeHandler<Date> {

    public Date$AsString() {
    }

    @Override
    public String getSQLType() {
        // The width comes from the pattern constant's length rather than a literal, so it follows
        // any change to that pattern.
        return "CHAR(" + Date.YYYY_MM_DD.length() + ")";
    }

    @Override
    protected Date decodeFromString(IDataType dataType, String input) {
        return Date.fromString(input);
    }

    @Override
    protected String encodeAsString(Date data) {
        return data.toString();
    }

}
