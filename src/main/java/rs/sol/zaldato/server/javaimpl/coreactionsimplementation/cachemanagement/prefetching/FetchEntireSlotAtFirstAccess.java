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
 * This class defines the behavior which has to be performed in case of fetching an
 * entire slot at each first acces of slot or part of it.
 * 
 * 
 */
public class FetchEntireSlotAtFirstAccess extends PrefetchingStrategy {

    public FetchEntireSlotAtFirstAccess(ISharedCache sc, ICacheStructureIntegrator csMng) {
        super(sc, csMng);
    }

    @Override
    public CachedAssocEndInstance readAssocEndInst(CachedAssocEndInstance cae) {
        super.accessHook();
        // The instance's affected positions are emptied and the instance is dropped from the
        // owner's affected list before the fetch; it is added back once the fresh state is in.
        cae.getAffectedSlotPossitions().clear();
        cae.owner.getAffectedSlot().remove(cae);
        // go one level down to retrieve fresh state of the cache
        super.sharedCache.readAssocEndInst(cae);
        // The owner is told which slot this read touched; this is added only after the shared
        // cache has refilled the instance.
        cae.owner.getAffectedSlot().add(cae);
        // The instance is handed to the integrator only once it holds the fresh state, so the
        // structure is never built from stale links.
        super.csMng.incorporateStructure(cae);
        return cae;
    }

    @Override
    public long readAssocEndInstCount(CachedAssocEndInstance cae, IObjectID objToCount) {
        // fetch entire assocendinstance
        this.readAssocEndInst(cae);

        return cae.count(objToCount);
    }

    @Override
    public CachedAttrValue readAttrValue(CachedAttrValue cav) {
        super.accessHook();
        // go one level down to retrieve fresh state of the cache
        super.sharedCache.readAttrValue(cav);

        return cav;
    }

    @Override
    public long readAttrValueCount(CachedAttrValue cav, IDataTypeInstance val) {
        // fetch entire attr value
        this.readAttrValue(cav);

        return cav.count(val);
    }

    @Override
    public CachedObject readObject(CachedObject co) {
        super.accessHook();
        super.sharedCache.readObject(co);
        super.csMng.incorporateStructure(co);
        return co;
    }

    @Override
    public long readSlotSize(CachedSlot slot) {
        // fetch entire slot
        if (slot.getMyProp().isAssociationEnd()) {
            // The cast relies on association-end properties always being backed by a
            // CachedAssocEndInstance and every other property by a CachedAttrValue.
            this.readAssocEndInst((CachedAssocEndInstance) slot);
        } else {
            this.readAttrValue((CachedAttrValue) slot);
        }

        return slot.getSize();
    }

    @Override
    public IObjectID readValueFromAssocEndInstAt(CachedAssocEndInstance cae, long pos) {
        // fetch entire assocEnd instance
        this.readAssocEndInst(cae);

        // Position is checked only by getLinkedObjectAt, after the full read; an out-of-range pos
        // is not caught here.
        return cae.getLinkedObjectAt(pos).myID;
    }

    @Override
    public IDataTypeInstance readValueFromAttrValueAt(CachedAttrValue cav, long pos) {
        // fetch entire attr value
        this.readAttrValue(cav);

        return cav.getValueAt(pos);
    }

}
