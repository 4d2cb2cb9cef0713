/*
 * Describes a block of object IDs that can mint random IDs inside itself and report its own size,
 * plus a comparator that orders ranges by size.
 */
package rs.sol.zaldato.server.javaimpl.objectid;

import java.util.Comparator;
import java.util.Random;

import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public interface IObjectIDRange {
    
    IObjectID createObjectID(Random random);
    
    long sizeAsLong();

    double sizeAsDouble();

    public static class CompareBySize implements Comparator<IObjectIDRange> {

        /**
         * Overwritten by the constructor, which maps any direction at or below zero to DESC and
         * any direction above zero to ASC.
         */
        private int direction = -1;
        
        public static final int ASC = 1;
        public static final int DESC = -1;
        
        public CompareBySize(int direction) {
            direction = (direction <= 0) ? -1 : 1;             
            this.direction = direction;
        }
        
        @Override
        public int compare(IObjectIDRange r1, IObjectIDRange r2) {
            // Compared as doubles because every size up to 2^63 is exact there, while sizeAsLong
            // caps the largest one; with DESC, a 2^60 range sorts before a 2^58 range.
            double s1 = r1.sizeAsDouble();
            double s2 = r2.sizeAsDouble();
            return direction * Double.compare(s1, s2);
        }
    }
    
    

}
