/*
 * Base for prefetching strategies: it stores the shared cache that serves as the level below and
 * the structure integrator used to link fetched data into the cache, and keeps a counter of
 * accesses. Subclasses implement every read and decide whether to call accessHook and the
 * integrator; the counter only moves when they do.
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
 * This class defines the behavior which has to be performed by all prefetching
 * strategies.
 * 
 */
public abstract class PrefetchingStrategy implements IPrefetchingStrategy {

    public PrefetchingStrategy(ISharedCache sc, ICacheStructureIntegrator csMng) {
        super();
        this.csMng = csMng;
        this.sharedCache = sc;
    }

    /**
     * Replaces the level below after construction; later reads in any subclass go through the new
     * cache.
     */
    public void setSharedCache(ISharedCache sc) {
        this.sharedCache = sc;
    }

    /**
     * Public and unguarded; accessHook adds one per counted read and reset sets it back to zero.
     */
    public long accessCounter = 0;
    public ISharedCache sharedCache;
    public ICacheStructureIntegrator csMng;

    protected void accessHook() {
        this.accessCounter++;
    }

    public void reset() {
        accessCounter = 0;
    }

    /**
     * The interface methods are redeclared abstract here, so every concrete strategy must supply
     * its own reads.
     */
    @Override
    public abstract CachedObject readObject(CachedObject co);

    @Override
    public abstract IDataTypeInstance readValueFromAttrValueAt(CachedAttrValue cav, long pos);

    @Override
    public abstract CachedAssocEndInstance readAssocEndInst(CachedAssocEndInstance cae);

    @Override
    public abstract long readSlotSize(CachedSlot slot);

    @Override
    public abstract long readAttrValueCount(CachedAttrValue cav, IDataTypeInstance val);

    @Override
    public abstract IObjectID readValueFromAssocEndInstAt(CachedAssocEndInstance cae, long pos);

    @Override
    public abstract CachedAttrValue readAttrValue(CachedAttrValue cav);

    @Override
    public abstract long readAssocEndInstCount(CachedAssocEndInstance cae, IObjectID objToCount);
}
