/*
 * Pairs classes that lack an object-ID code with free code ranges, then writes out both the kept
 * pairings and the new ones as configuration text. Callers first feed in codes through addCode,
 * where a null class marks a free range, or let generateBlock create a block of free ranges. They
 * then register classes with addClass, call run, and finally call writeTo. addClass must follow
 * every addCode for a pre-assigned class, because it only checks the codes recorded so far. run
 * gives the i-th class the i-th range, after the optional sorts.
 */
package rs.sol.zaldato.server.javaimpl.objectid;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

public class AutoAssignClassIDs {
    
    /**
     * Codes read together with a class; writeTo emits them unchanged, in insertion order.
     */
    private Map<IClass, IObjectIDRange> preAssignedCodes = new LinkedHashMap<>();
    private List<IClass> classesWithoutCode = new ArrayList<>();
    /**
     * Free ranges; run uses only the first classesWithoutCode.size() of them, and the rest stay
     * unassigned.
     */
    private List<IObjectIDRange> availableCodeRanges = new ArrayList<>();
    private Map<IClass, IObjectIDRange> autoAssignedCodes = new LinkedHashMap<>();
    /**
     * A null comparator leaves its list in insertion order.
     */
    private Comparator<? super IClass> classOrder = null;
    private Comparator<? super IObjectIDRange> rangeOrder = null; 

    
    public void addCode(IObjectIDRange code, IClass klass) {
        if (klass == null) {
            availableCodeRanges.add(code);
        } else {
            // A second code for the same class is rejected rather than replacing the first.
            IObjectIDRange existingCode = preAssignedCodes.get(klass);
            if (existingCode != null) {
                throw new IllegalStateException("Multiple codes for a single class are not supported yet: " + klass);
            }
            preAssignedCodes.put(klass, code);
        }
    }

    public void addClass(IClass klass) {
        // A class is queued only if no code has been recorded for it yet, so calling this before
        // the matching addCode queues the class anyway.
        if (!preAssignedCodes.containsKey(klass)) {
            classesWithoutCode.add(klass);
        }
    }

    public void run() {
        // Checked before any sorting, so a shortage fails with both lists untouched; for example,
        // 5 classes and 4 ranges throws here.
        if (classesWithoutCode.size() > availableCodeRanges.size()) {
            throw new IllegalStateException("Not enough code ranges; required: " + classesWithoutCode.size() + ", "
                    + "available: " + availableCodeRanges.size());
        }
        if (classOrder != null) {
            Collections.sort(classesWithoutCode, classOrder);
        }
        if (rangeOrder != null) {
            Collections.sort(availableCodeRanges, rangeOrder);
        }
        // With 3 classes and 8 ranges, n is 3, so ranges 0 to 2 are taken and ranges 3 to 7 are
        // left out of the output.
        int n = classesWithoutCode.size();
        for (int i = 0; i < n; i++) {
            IClass klass = classesWithoutCode.get(i);
            IObjectIDRange range = availableCodeRanges.get(i);
            autoAssignedCodes.put(klass, range);
        }
    }


    /**
     * Closes the given writer when done, so the caller cannot write to it afterwards.
     */
    public void writeTo(PrintWriter out) {
        ClassIDsConfWriter writer = new ClassIDsConfWriter(out);
        writer.writeComment( "# Previously assigned codes");
        for (Map.Entry<IClass, IObjectIDRange> e : preAssignedCodes.entrySet()) {
            writer.writeCode((PrefixCodeIDRange) e.getValue(), e.getKey());
        }
        writer.writeEmptyLine();
        writer.writeComment( "# Automatically assigned codes");
        for (Map.Entry<IClass, IObjectIDRange> e : autoAssignedCodes.entrySet()) {
            writer.writeCode(e.getValue(), e.getKey());
        }
        writer.close();
        
    }


    public Comparator<? super IClass> getClassOrder() {
        return classOrder;
    }


    public void setClassOrder(Comparator<? super IClass> classOrder) {
        this.classOrder = classOrder;
    }


    public Comparator<? super IObjectIDRange> getRangeOrder() {
        return rangeOrder;
    }


    public void setRangeOrder(Comparator<? super IObjectIDRange> rangeOrder) {
        this.rangeOrder = rangeOrder;
    }
    
    /**
     * Adds 2^blockLength free ranges, each of length prefixLength+blockLength, that all begin with
     * the given prefix. For example, prefix 0x1000000000000000 with prefixLength 4 and blockLength
     * 2 gives shift 58 and the codes 10/6, 14/6, 18/6 and 1C/6.
     */
    public void generateBlock(long prefix, int prefixLength, int blockLength) {
        // check prefix itself - it only has zeroes after it
        long checkPrefix = prefix;
        // Every bit below the top prefixLength bits must be zero; otherwise the generated codes
        // would not share the prefix.
        for (int i = 0; i < 64 - prefixLength; i++) {
            if ((checkPrefix & 0x01L) > 0) {
                throw new IllegalArgumentException("prefix does not conform to prefixLength");
            }
            checkPrefix >>= 1;
        }
        
        // create ID ranges model
        int codeLength = prefixLength + blockLength;
        int shift = 64 - codeLength;
        int size = (1 << blockLength);
        for (int i = 0; i < size; i++) {
            // The counter fills the blockLength bits just below the prefix, and since the prefix
            // has zeros there, the XOR acts as an OR.
            long classId = (((long) i) << shift) ^ prefix;
            PrefixCodeIDRange cids = new PrefixCodeIDRange(classId, codeLength);
            addCode(cids, null);
        }
    }
}
