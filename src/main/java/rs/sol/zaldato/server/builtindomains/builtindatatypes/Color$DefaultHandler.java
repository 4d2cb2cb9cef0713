/*
 * Stores a Color as one integer, its ARGB value, and decoding rebuilds the Color from that
 * integer. The base handler does the column work.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractIntEncodedDataTypeHandler;

public class Color$DefaultHandler extends AbstractIntEncodedDataTypeHandler<Color> {
    @Override
    protected int encodeAsInt(Color value) {
        return value.getARGB();
    }
    @Override
    protected Color decodeFromInt(int value) {
        return new Color(value);
    }
}
