/*
 * Stores a time as fixed-width character text. It writes the value's toString form and reads it
 * back with Time.fromString.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractStringEncodedDataTypeHandler;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;

public class Time$AsString extends AbstractStringEncodedDataTypeHandler<Time> {

    @Override
    protected Time decodeFromString(IDataType type, String s) {
        return Time.fromString(s);
    }

    @Override
    protected String encodeAsString(Time value) {
        return value.toString();
    }
    
    @Override
    public String getSQLType() {
        // The CHAR width is taken from the length of the millisecond-resolution pattern string,
        // not from a literal number.
        return "CHAR(" + Time.MILLISECOND_RESOLUTION_PATTERN.length() + ")";
    }
}
