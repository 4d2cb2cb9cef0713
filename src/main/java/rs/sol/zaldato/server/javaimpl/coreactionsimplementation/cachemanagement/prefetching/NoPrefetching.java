/*
 * Reads each requested piece straight from the shared cache, fetching no more than the call names.
 * Every method forwards to the matching shared-cache call, so counts and positional reads are
 * answered by the shared cache rather than by loading the whole slot first. No method here calls
 * accessHook, so accessCounter stays unchanged, and csMng is never asked to incorporate the
 * fetched structure.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.prefetching;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.ICacheStructureIntegrator;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * This class defines the behavior which has to be performed by no prefetching
 * strategy.
 * 
 * 
 */
public class NoPrefetching extends PrefetchingStrategy {

    public NoPrefetching(ISharedCache sc, ICacheStructureIntegrator csMng) {
        super(sc, csMng);
    }

    @Override
    public CachedAssocEndInstance readAssocEndInst(CachedAssocEndInstance cae) {
        // Whatever the shared cache returns is discarded and the argument itself is returned.
        super.sharedCache.readAssocEndInst(cae);
        return cae;
    }

    @Override
    public long readAssocEndInstCount(CachedAssocEndInstance cae, IObjectID objToCount) {
        return super.sharedCache.readAssocEndInstCount(cae, objToCount);
    }

    @Override
    public CachedAttrValue readAttrValue(CachedAttrValue cav) {
        super.sharedCache.readAttrValue(cav);

        return cav;
    }

    @Override
    public long readAttrValueCount(CachedAttrValue cav, IDataTypeInstance val) {
        return super.sharedCache.readAttrValueCount(cav, val);
    }

    @Override
    public CachedObject readObject(CachedObject co) {
        super.sharedCache.readObject(co);
        return co;
    }

    @Override
    public long readSlotSize(CachedSlot slot) {
        // The result comes from slot.getSize() after the shared-cache call, not from that call's
        // return value, so it relies on the shared cache having updated the slot.
        super.sharedCache.readSlotSize(slot);

        return slot.getSize();
    }

    @Override
    public IObjectID readValueFromAssocEndInstAt(CachedAssocEndInstance cae, long pos) {
        return super.sharedCache.readValueFromAssocEndInstAt(cae, pos);
    }

    @Override
    public IDataTypeInstance readValueFromAttrValueAt(CachedAttrValue cav, long pos) {
        return super.sharedCache.readValueFromAttrValueAt(cav, pos);
    }

}
