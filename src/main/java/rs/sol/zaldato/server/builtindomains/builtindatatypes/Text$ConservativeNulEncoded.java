/*
 * Stores text in a string column while keeping the empty value apart from an empty column value.
 * On encode, empty text becomes a single NUL, and text already ending in NUL gets one more NUL. On
 * decode, exactly one trailing NUL is stripped, so both cases round-trip.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;

public class Text$ConservativeNulEncoded extends Text$DefaultHandler {
    private static final char NUL = '\0';
    private static final String NULS = new String(new char[] { NUL });

    @Override
    public String encodeAsString(Text value) {
        String s = value.getValue();
        if(s.isEmpty()) {
            return NULS;
        } else if (s.charAt(s.length()-1) == NUL) {
            return s + NUL;
        } else {
            return s;
        }
    }
    
    @Override
    protected Text decodeFromString(IDataType type, String s) {
        if (s.isEmpty()) {
            return Text.DEFAULT;
        }
        // For example, stored "a\0\0" decodes to "a\0", and stored "\0" decodes to empty text.
        if (s.charAt(s.length()-1) == NUL) {
            return Text.fromString(s.substring(0, s.length()-1));
        } else {
            return Text.fromString(s);
        }
    }
}
