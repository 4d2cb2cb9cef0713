/*
 * Serves reads from a fixed CacheStructure when it holds the owning object, and otherwise forwards
 * them to a lower shared cache; commits always go straight to that lower cache. When the owner is
 * held, a present slot is checked against the caller's version through
 * CacheUtils.hCheckConflictAndWriteVersion and copied into the caller's slot, while an absent slot
 * is reported as empty at the start version. Nothing read from below is stored in the structure,
 * invalidated flags are not consulted, and clear is refused. The lower cache can be swapped
 * through setMySharedCache, and construction registers the instance with a SharedCacheOverseer.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache;

import java.util.List;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.CacheException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CacheStructure;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedElement;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ObjectQueryDef;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.CacheUtils;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class ImmutablePassThroughSharedCache implements ISharedCache, IReattachable {

	/**
	 * Creates an immutable pass-through shared cache and registers it with a
	 * shared cache overseer.
	 * 
	 * @param structure
	 *            The structure of the shared cache.
	 * @param lowerSC
	 *            Lower level shared cache.
	 */
	public ImmutablePassThroughSharedCache(CacheStructure structure, ISharedCache lowerSC) {
		cacheStructure = structure;
		lowerSharedCache = lowerSC;
		// Both fields are assigned before registration, so the instance is fully set up when it is
		// handed to the overseer.
		new SharedCacheOverseer(this).register();
	}

	/**
	 * Source for reads of held objects; no method here adds to it or removes from it.
	 */
	private CacheStructure cacheStructure = null;

	/**
	 * Receives every commit and every read whose owning object is not in the structure.
	 */
	private ISharedCache lowerSharedCache = null;

	@Override
	public boolean commit(UpdateRequestLog ur) throws CoreActionExecutionFailedException {
		// Nothing is recorded locally, so reads of objects held in the structure keep returning
		// the held values after a commit.
		return lowerSharedCache.commit(ur);
	}

	@Override
	public void readAssocEndInst(CachedAssocEndInstance aei) throws CoreActionExecutionFailedException {
		// Presence of the owning object, not of the slot, decides whether the lower cache is
		// asked.
		CachedObject cObj = cacheStructure.getCachedObject(aei.owner.myID);
		if (cObj == null) {
			lowerSharedCache.readAssocEndInst(aei);
			return;
		}
		CachedAssocEndInstance caei = (CachedAssocEndInstance) cObj.getSlot(aei.myProp);
		if (caei != null) {
			// If the version check throws, loadFrom is never reached and aei keeps none of the
			// held links.
			CacheUtils.hCheckConflictAndWriteVersion(aei, caei.getVersion());
			aei.loadFrom(caei);
		} else {
			// A held object without this slot is treated as having an empty one, size 0 at
			// START_VERSION, rather than being fetched from below.
			hNoSlotMeansEmptySlot(aei);
		}
	}

	@Override
	public long readAssocEndInstCount(CachedAssocEndInstance aei, IObjectID obid)
			throws CoreActionExecutionFailedException {
		CachedObject cObj = cacheStructure.getCachedObject(aei.owner.myID);
		if (cObj == null) {
			return lowerSharedCache.readAssocEndInstCount(aei, obid);
		}
		CachedAssocEndInstance caei = (CachedAssocEndInstance) cObj.getSlot(aei.myProp);
		if (caei != null) {
			CacheUtils.hCheckConflictAndWriteVersion(aei, caei.getVersion());
			// The occurrence count for obid comes from the held slot alone.
			return caei.count(obid);
		} else {
			hNoSlotMeansEmptySlot(aei);
			// Zero matches the empty slot just recorded in aei.
			return 0;
		}
	}

	@Override
	public void readAttrValue(CachedAttrValue av) throws CoreActionExecutionFailedException {
		CachedObject cObj = cacheStructure.getCachedObject(av.owner.myID);
		if (cObj == null) {
			lowerSharedCache.readAttrValue(av);
			return;
		}
		// Same lookup as for association ends, applied to attribute slots.
		CachedAttrValue cav = (CachedAttrValue) cObj.getSlot(av.myProp);
		if (cav != null) {
			CacheUtils.hCheckConflictAndWriteVersion(av, cav.getVersion());
			av.copyFrom(cav);
		} else {
			hNoSlotMeansEmptySlot(av);
		}
	}

	@Override
	public long readAttrValueCount(CachedAttrValue av, IDataTypeInstance val)
			throws CoreActionExecutionFailedException {
		CachedObject cObj = cacheStructure.getCachedObject(av.owner.myID);
		if (cObj == null) {
			return lowerSharedCache.readAttrValueCount(av, val);
		}
		CachedAttrValue cav = (CachedAttrValue) cObj.getSlot(av.myProp);
		if (cav != null) {
			CacheUtils.hCheckConflictAndWriteVersion(av, cav.getVersion());
			return cav.count(val);
		} else {
			hNoSlotMeansEmptySlot(av);
			return 0;
		}
	}

	@Override
	public CachedObject readObject(IObjectID obid) throws CoreActionExecutionFailedException {
		// Held objects are served without an isInvalidated check; callers get makeClone's result
		// instead of the held instance.
		CachedObject co1 = cacheStructure.getCachedObject(obid);
		if (co1 == null) {
			return lowerSharedCache.readObject(obid);
		} else {
			return co1.makeClone();
		}
	}

	@Override
	public CachedObject readObject(CachedObject co) throws CoreActionExecutionFailedException {
		CachedObject co1 = cacheStructure.getCachedObject(co.myID);
		if (co1 == null) {
			// The lower cache fills co in place; its return value is not used and co itself is
			// returned.
			lowerSharedCache.readObject(co);
		} else {
			// Only the version check and the class come from the held object; slot data is left to
			// the per-slot reads.
			CacheUtils.hCheckConflictAndWriteVersion(co, co1.getVersion());
			co.setMyClass(co1.getMyClass());
		}
		return co;
	}

	@Override
	public void readSlotSize(CachedSlot slt) throws CoreActionExecutionFailedException {
		// Size comes from a full read of the slot; the property kind picks which read to use.
		if (slt.myProp.isAssociationEnd()) {
			readAssocEndInst((CachedAssocEndInstance) slt);
		} else {
			readAttrValue((CachedAttrValue) slt);
		}
	}

	@Override
	public List<CachedElement> readStructure(ObjectQueryDef qd) throws CoreActionExecutionFailedException {
		throw new CacheException("Feature not supported.");
	}

	@Override
	public IObjectID readValueFromAssocEndInstAt(CachedAssocEndInstance aei, long at)
			throws CoreActionExecutionFailedException {
		// The whole end is loaded first, so the index lookup then works on aei's own data.
		readAssocEndInst(aei);
		return aei.getLinkedObjectAt(at).myID;
	}

	@Override
	public IDataTypeInstance readValueFromAttrValueAt(CachedAttrValue av, long at)
			throws CoreActionExecutionFailedException {
		CachedObject cObj = cacheStructure.getCachedObject(av.owner.myID);
		if (cObj == null) {
			// When the owner is not held, the indexed read is delegated as a whole.
			return lowerSharedCache.readValueFromAttrValueAt(av, at);
		}
		CachedAttrValue cav = (CachedAttrValue) cObj.getSlot(av.myProp);
		if (cav != null) {
			CacheUtils.hCheckConflictAndWriteVersion(av, cav.getVersion());
			// Only the requested index is copied from the held slot, not the whole slot.
			av.setValueAt(cav.getValueAt(at), at);
			return av.getValueAt(at);
		} else {
			hNoSlotMeansEmptySlot(av);
			// After the reset to size 0, av's own value at the index is returned.
			return av.getValueAt(at);
		}
	}

	/**
	 * Records a slot as existing but empty, the same state a newly created slot starts in: size 0
	 * and the starting version.
	 */
	private void hNoSlotMeansEmptySlot(CachedSlot slot) {
		slot.setSize(0L);
		slot.setVersion(CacheUtils.START_VERSION);
	}

	@Override
	public void clear() {
		// Every call throws a CacheException, so the held structure cannot be purged through this
		// cache.
		throw new CacheException("UnflushableCacheException");
	}

	@Override
	public CacheStructure getCachedData() {
		return cacheStructure;
	}

	@Override
	public void setMySharedCache(ISharedCache lowerSharedCache) {
		// Only the delegate changes; reads of objects held in the structure are unaffected.
		this.lowerSharedCache= lowerSharedCache;
	}

}
