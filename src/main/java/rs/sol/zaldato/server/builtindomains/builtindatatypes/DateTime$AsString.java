/*
 * Stores a DateTime as fixed-width text at millisecond resolution, formatting and parsing in the
 * zone returned by getReferenceTimeZone, which here is the one in DateTime.UTC.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.util.TimeZone;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractStringEncodedDataTypeHandler;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;

public class DateTime$AsString extends AbstractStringEncodedDataTypeHandler<DateTime> {

    public DateTime$AsString() {
    }

    @Override
    public String getSQLType() {
        return "CHAR(" + DateTime.MILLISECOND_RESOLUTION_PATTERN.length() + ")";
    }

    /**
     * Both encoding and decoding call this method, so they share one zone; text written in one
     * zone and read in another would shift the time.
     */
    protected TimeZone getReferenceTimeZone() {
        return DateTime.UTC;
    }

    @Override
    protected String encodeAsString(DateTime data) {
        return data.toStringMilliseconds(getReferenceTimeZone());
    }

    @Override
    protected DateTime decodeFromString(IDataType dataType, String input) {
        return DateTime.fromString(input, getReferenceTimeZone());
    }

}
