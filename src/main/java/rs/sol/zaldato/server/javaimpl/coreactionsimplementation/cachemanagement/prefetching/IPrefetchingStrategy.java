/*
 * Declares the read operations through which cached objects and their slots are brought up to
 * date: reading a whole object, attribute value or association-end instance, reading one value at
 * a position, counting how often a value or object occurs, and reading a slot's size.
 * Implementations choose how much to fetch from the level below for each call.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.prefetching;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * This class defines the behavior of prefetching strategy.
 * 
 * 
 */
public interface IPrefetchingStrategy {

    public abstract CachedObject readObject(CachedObject co);

    public abstract IDataTypeInstance readValueFromAttrValueAt(CachedAttrValue cav, long pos);

    public abstract CachedAssocEndInstance readAssocEndInst(CachedAssocEndInstance cae);

    /**
     * The size is a long, matching the long positions taken by the positional reads.
     */
    public abstract long readSlotSize(CachedSlot slot);

    public abstract long readAttrValueCount(CachedAttrValue cav, IDataTypeInstance val);

    public abstract IObjectID readValueFromAssocEndInstAt(CachedAssocEndInstance cae, long pos);

    public abstract CachedAttrValue readAttrValue(CachedAttrValue cav);

    public abstract long readAssocEndInstCount(CachedAssocEndInstance cae, IObjectID objToCount);
}
