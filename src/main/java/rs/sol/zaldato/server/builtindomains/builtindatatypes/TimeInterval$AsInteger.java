package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractIntEncodedDataTypeHandler;

/**
 * Stores the interval in an int column; the cast keeps only the low 32 bits, so intervals beyond
 * about 24.8 days in either direction are not preserved.
 */
public class TimeInterval$AsInteger extends AbstractIntEncodedDataTypeHandler<TimeInterval> {
    @Override
    protected int encodeAsInt(TimeInterval value) {
        // TODO: test to ensure the conversion to int does not lead to loss of data
        if(value.toMilliseconds() >= Integer.MIN_VALUE) {
            long milliseconds = value.toMilliseconds();
        }
        return (int)value.toMilliseconds();
    }

    @Override
    protected TimeInterval decodeFromInt(int i) {
        return new TimeInterval(i);
    }
}
