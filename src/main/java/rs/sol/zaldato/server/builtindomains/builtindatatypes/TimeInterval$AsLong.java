/*
 * Stores a time interval as a long count of milliseconds and rebuilds it with the constructor that
 * takes that count.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractLongEncodedDataTypeHandler;

public class TimeInterval$AsLong extends AbstractLongEncodedDataTypeHandler<TimeInterval> {
    @Override
    protected long encodeAsLong(TimeInterval value) {
        return value.toMilliseconds();
    }

    @Override
    protected TimeInterval decodeFromLong(long i) {
        return new TimeInterval(i);
    }
}
