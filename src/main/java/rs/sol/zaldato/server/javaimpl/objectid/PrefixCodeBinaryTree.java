/*
 * Binary trie that maps prefix codes, taken from the most significant bits of a long, to a stored
 * value. put walks one node per code bit, 0 to left_0 and 1 to right_1, creates nodes as needed,
 * and stores the value at the node reached after length bits. It keeps the set of codes
 * prefix-free, so values sit only on leaves. get follows the bits of a full 64-bit value down to a
 * leaf and returns what is stored there, which resolves any ID to the code it begins with.
 */
package rs.sol.zaldato.server.javaimpl.objectid;

class PrefixCodeBinaryTree<T> {
    /**
     * Set only on a node where a code ends; code and length repeat that code for use in error
     * messages.
     */
    private T load;
    private long code;
    private int length;
    private PrefixCodeBinaryTree<T> left_0;
    private PrefixCodeBinaryTree<T> right_1;

    
    public void put(T load, long code, int length) {
       // Long.MIN_VALUE has only bit 63 set, so the walk starts at the top bit.
       putTailRecursive(load, code, length, Long.MIN_VALUE, length);
    }
    
    private void putTailRecursive(T load, long code, int length, 
            long singleBitMask, int countDown) {
        PrefixCodeBinaryTree<T> curr = this;
        
        while (true) {
            // All bits are consumed, so this node must hold no value and have no children;
            // otherwise the new code equals an existing code or is a prefix of one.
            if (countDown == 0) {
                if (curr.load != null) {
                    throw new IllegalArgumentException("Cannot put(" + load + ", " + toString(code, length) + ").\n" +
                            "Same code already assigned to " + toString(code, length) + " => " + curr.load);
                }
                if (curr.left_0 != null || curr.right_1 != null) {
                    throw new IllegalArgumentException("Cannot put(" + load + ", " + toString(code, length) + ").\n" +
                            "Given code is prefix of some other codes.");
                }
                curr.load = load;
                curr.code = code;
                curr.length = length;
                break;
            }
            
            // Reaching a node that holds a value means an existing code is a prefix of the new
            // one. Every failure happens on a node that already existed, because newly created
            // nodes are empty and childless, so a rejected put leaves the tree unchanged.
            if (curr.load != null) {
                throw new IllegalArgumentException("Cannot put(" + load + ", " + toString(code, length) + ").\n" +
                "Another code (" + toString(curr.code, curr.length) + " => " + curr.load + ") is prefix of the given code.");
            }
            
            if ((code & singleBitMask) == 0L) {
                // 0 : left
                if (curr.left_0 == null) {
                    curr.left_0 = new PrefixCodeBinaryTree<>();
                }
                curr = curr.left_0;
                // The unsigned shift moves the mask to the next lower bit instead of
                // sign-extending it.
                singleBitMask >>>= (1);
                countDown--;
            } else {
                // 1 : right
                if (curr.right_1 == null) {
                    curr.right_1 = new PrefixCodeBinaryTree<>();
                }
                curr = curr.right_1;
                singleBitMask >>>= (1);
                countDown--;
            }
        }
    }
    
    private static String toString(long code, int length) {
        return Long.toHexString(code) + "/" + length;
    }

    /**
     * Only as many top bits as the matching code has are examined; the rest of the value is
     * ignored. For example, with 14/6 and 18/6 stored, 0x15AB... follows 000101 to the 14/6 leaf,
     * while 0x2... finds no right child at the third bit and yields null. An empty tree returns
     * the root's null value.
     */
    public T get(long code) {
        return getTailRecursive(code, Long.MIN_VALUE);
    }
    
    private T getTailRecursive(long code, long shiftedOne) {
        PrefixCodeBinaryTree<T> curr = this;
        while (true) {
            // A leaf ends the search, and the value it holds is the answer.
            if (curr.left_0 == null && curr.right_1 == null) {
                break;
            }
            
            if ((code & shiftedOne) == 0L) {
                // 0 : left
                if (curr.left_0 == null) {
                    return null;
                }
                shiftedOne >>>= 1;
                curr = curr.left_0;
            } else {
                // 1 : right
                if (curr.right_1 == null) {
                    return null;
                }
                shiftedOne >>>= 1;
                curr = curr.right_1;
            }
        }
        return curr.load;
    }
}
