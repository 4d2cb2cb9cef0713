/*
 * Represents the set of 64-bit IDs whose top length bits equal a class code, with the code held
 * left-aligned in classIdShifted. The constructor derives the code mask, the instance mask and a
 * hex form; fromString parses that hex form back, and createObjectID fills the remaining bits with
 * random ones. Both size methods count the IDs under the code.
 */
package rs.sol.zaldato.server.javaimpl.objectid;

import java.util.Random;

import rs.sol.zaldato.server.javaimpl.factory.ObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public final class PrefixCodeIDRange implements IObjectIDRange {

    public final long classIdShifted;
    public final int length;

    public final long classIdMask;
    public final long instanceIdMask;
    public final String string;

    public PrefixCodeIDRange(long classIdShifted, int length) {
        this.classIdShifted = classIdShifted;

        if (length <= 0 || length >= 64) {
            throw new IllegalArgumentException("length should be between 1 and 63");
        }
        this.length = length;

        // The arithmetic shift sign-extends, leaving exactly the top length bits set; length 6
        // gives 0xFC00000000000000, so the instance mask covers the low 58 bits.
        classIdMask = Long.MIN_VALUE >> (length - 1);
        instanceIdMask = ~classIdMask;
        // check classIdShifted for correctness
        if ((classIdShifted & instanceIdMask) != 0L) {
            throw new IllegalArgumentException("classIdShifted should have trailing zeros");
        }

        StringBuilder sb = new StringBuilder();
        // Emits one hex digit per started group of four code bits, read from the top;
        // 0x1400000000000000 with length 6 yields the digits 1 and 4, so toString gives 14/6.
        for (int i = 0; i < length; i += 4) {
            long nibble = (classIdShifted >>> (60 - i)) & 0x0F;
            sb.append(Long.toHexString(nibble).toUpperCase());
        }
        string = sb.toString();
    }

    @Override
    public String toString() {
        // leading zeroes are kept, unlike with Long.toHexString
        return string + "/" + length;
    }

    public static PrefixCodeIDRange fromString(String codeAsString) {
        int sepIdx = codeAsString.indexOf("/");
        if (sepIdx == -1) {
            sepIdx = (codeAsString.indexOf(":"));
        }
        if (sepIdx == -1) {
            throw new IllegalArgumentException("Expected: prefix/length; got: " + codeAsString);
        }
        String prefixAsString = codeAsString.substring(0, sepIdx);
        String lengthAsString = codeAsString.substring(sepIdx + 1);

        long prefix = Long.parseLong(prefixAsString, 16);
        int length = Integer.parseInt(lengthAsString, 10);

        if (length <= 0 || length >= 64) {
            throw new IllegalArgumentException("length should be between 1 and 63");
        }

        // align the prefix to the top bits and clear the bits beyond the length
        prefix <<= (64 - prefixAsString.length() * 4);
        // For example, '14/6' shifts 0x14 left by 56 to 0x1400000000000000, which the mask keeps;
        // '1F:6' becomes 0x1F00... and then 0x1C00..., so bits beyond the length are dropped.
        prefix &= (-1L << (64 - length));

        return new PrefixCodeIDRange(prefix, length);
    }

    @Override
    public long sizeAsLong() {
        if (length <= 1) {
            // the full size does not fit into a long
            return Long.MAX_VALUE;
        }
        // Length 6 gives 2^58 IDs.
        return (1L << (64 - length));
    }

    @Override
    public double sizeAsDouble() {
        return Math.pow(2, (64 - length));
    }

    @Override
    public IObjectID createObjectID(Random random) {
        // The random value is cut down to the instance bits and the code is placed on top; the
        // masks do not overlap, so the XOR just sets the code bits, and a code whose first bit is
        // 1 yields negative IDs.
        long id = random.nextLong();
        // zero out leading bits
        id &= instanceIdMask;
        // construct the classID
        id ^= classIdShifted;
        return new ObjectID(id);
    }

}
