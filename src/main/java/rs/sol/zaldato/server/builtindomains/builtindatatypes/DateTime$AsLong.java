/*
 * Stores a DateTime as a single long column holding its millisecond timestamp field; decoding
 * passes the number back to the DateTime constructor.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractLongEncodedDataTypeHandler;

public class DateTime$AsLong extends AbstractLongEncodedDataTypeHandler<DateTime> {

    public DateTime$AsLong() {
    }

    @Override
    protected DateTime decodeFromLong(long encodedValue) {
        return new DateTime(encodedValue);
    }

    @Override
    protected long encodeAsLong(DateTime data) {
        return data.timestamp;
    }

}
