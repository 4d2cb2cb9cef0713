package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache;

import java.util.List;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.CacheException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ConcurrencyConflictException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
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

/**
 * A shared cache level that answers reads from its own CacheStructure while the entries are valid
 * and fully loaded, and otherwise reads from the lower shared cache and refreshes its own entry.
 */
public class BoundedSharedCache implements ISharedCache {

	/**
	 * Creates a bound shared cache.
	 * 
	 * @param structure
	 *            The structure of the shared cache.
	 * @param lowerSC
	 *            Lower level shared cache.
	 */
	public BoundedSharedCache(CacheStructure structure, ISharedCache lowerSC) {
		cacheStructure = structure;
		lowerSharedCache = lowerSC;
	}

	private CacheStructure cacheStructure = null;

	private ISharedCache lowerSharedCache = null;

	@Override
	public synchronized boolean commit(UpdateRequestLog ur) throws CoreActionExecutionFailedException {
		// Commits go straight to the lower level; this level only catches up through later reloads
		// from below.
		return lowerSharedCache.commit(ur);
	}

	@Override
	public void readAssocEndInst(CachedAssocEndInstance aei) throws CoreActionExecutionFailedException {
		CachedAssocEndInstance caei = (CachedAssocEndInstance) cacheStructure.getCachedSlot(aei.owner.myID,
				aei.myProp);
		// An invalidated or partly loaded slot cannot answer a full read, so it is reloaded from
		// the lower cache.
		if (caei == null || caei.isInvalidated || !caei.hasAllValuesLoaded()) {
			hReadAssocEndInstFromLowerCache(aei, caei);
		} else {
			CacheUtils.hCheckConflictAndWriteVersion(aei, caei.getVersion());
			aei.loadFrom(caei);
		}
	}

	@Override
	public long readAssocEndInstCount(CachedAssocEndInstance aei, IObjectID obid)
			throws CoreActionExecutionFailedException {
		CachedAssocEndInstance caei = (CachedAssocEndInstance) cacheStructure.getCachedSlot(aei.owner.myID,
				aei.getMyProp());
		if (caei == null || caei.isInvalidated || !caei.hasAllValuesLoaded()) {
			return hReadAssocEndInstCountFromLowerCache(aei, caei, obid);
		} else {
			CacheUtils.hCheckConflictAndWriteVersion(aei, caei.getVersion());
			return caei.count(obid);
		}
	}

	@Override
	public void readAttrValue(CachedAttrValue av) throws CoreActionExecutionFailedException {
		CachedAttrValue cav = (CachedAttrValue) cacheStructure.getCachedSlot(av.owner.myID, av.getMyProp());
		// This check also uses the size-loaded flag besides isInvalidated.
		if (cav == null || cav.isInvalidated || !cav.isSizeLoaded() || !cav.hasAllValuesLoaded()) {
			hReadAttrValFromLowerCache(av, cav);
		} else {
			CacheUtils.hCheckConflictAndWriteVersion(av, cav.getVersion());
			av.copyFrom(cav);
		}
	}

	@Override
	public long readAttrValueCount(CachedAttrValue av, IDataTypeInstance val) throws CoreActionExecutionFailedException {
		CachedAttrValue cav = (CachedAttrValue) cacheStructure.getCachedSlot(av.owner.myID, av.getMyProp());
		// Only a valid slot with every value loaded can count occurrences locally.
		if (cav == null || cav.isInvalidated || !cav.hasAllValuesLoaded()) {
			return hReadAttrValCountFromLowerCache(av, cav, val);
		} else {
			CacheUtils.hCheckConflictAndWriteVersion(av, cav.getVersion());
			return cav.count(val);
		}
	}

	@Override
	public CachedObject readObject(IObjectID obid) throws CoreActionExecutionFailedException {
		CachedObject co1 = cacheStructure.getCachedObject(obid);
		if (co1 == null || co1.isInvalidated) {
			return lowerSharedCache.readObject(obid);
		} else {
			// A clone is returned so the caller cannot change the shared cached object.
			return co1.makeClone();
		}
	}

	/**
	 * Synchronized so that refreshing an invalidated entry from the loaded copy does not
	 * interleave with other reloads on this cache.
	 */
	protected synchronized void hReadCachedObjectFromLowerCache(CachedObject coToLoad, CachedObject co1) {
		lowerSharedCache.readObject(coToLoad);
		// The entry is revalidated only when it already exists here; a missing entry is not
		// created.
		if (co1 != null && co1.isInvalidated) {
			co1.setMyClass(coToLoad.getMyClass());
			co1.setVersion(coToLoad.getVersion());
			co1.markAsValid();
		}
	}

	@Override
	public CachedObject readObject(CachedObject co) throws CoreActionExecutionFailedException {
		CachedObject co1 = cacheStructure.getCachedObject(co.myID);
		if (co1 == null || co1.isInvalidated) {
			hReadCachedObjectFromLowerCache(co, co1);
		} else {
			CacheUtils.hCheckConflictAndWriteVersion(co, co1.getVersion());
			co.setMyClass(co1.getMyClass());
		}
		return co;
	}

	@Override
	public void readSlotSize(CachedSlot slt) throws CoreActionExecutionFailedException {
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
		// The whole association end is loaded first, so the index lookup works on a complete slot.
		readAssocEndInst(aei);
		return aei.getLinkedObjectAt(at).myID;
	}

	@Override
	public IDataTypeInstance readValueFromAttrValueAt(CachedAttrValue av, long at)
			throws CoreActionExecutionFailedException {
		CachedAttrValue cav = (CachedAttrValue) cacheStructure.getCachedSlot(av.owner.myID, av.getMyProp());
		if (cav == null || cav.isInvalidated || !cav.hasAllValuesLoaded()) {
			hReadAttrValFromLowerCache(av, cav);
			return av.getValueAt(at);
		} else {
			CacheUtils.hCheckConflictAndWriteVersion(av, cav.getVersion());
			av.setValueAt(cav.getValueAt(at), at);
			return av.getValueAt(at);
		}
	}

	@Override
	public void clear() {
		// Both live and deleted objects are dropped, so later reads all go to the lower level.
		cacheStructure.purgeObjects();
		cacheStructure.purgeDeletedObjects();
	}

	@Override
	public CacheStructure getCachedData() {
		return cacheStructure;
	}

	/**
	 * Adds a zero-size slot at START_VERSION to the cached owner and copies that size and version
	 * into the prototype, so both agree that the slot is empty. The owner must already be cached,
	 * or addSlot fails on null.
	 */
	protected CachedSlot createEmptyCachedSlotInCache(CachedSlot prototype) {
		CachedObject objInCache = cacheStructure.getCachedObject(prototype.owner.myID);
		CachedSlot slotInCache = cacheStructure.createCachedSlot(objInCache, prototype.myProp);
		objInCache.addSlot(slotInCache);
		// The new slot is listed to have zero elements always
		slotInCache.setSize(0);
		slotInCache.setVersion(CacheUtils.START_VERSION);

		prototype.setSize(slotInCache.getSize());
		prototype.setVersion(slotInCache.getVersion());

		return slotInCache;
	}

	protected synchronized void hReadAttrValFromLowerCache(CachedAttrValue cavToLoad, CachedAttrValue cavInCache) {
		try {
			CachedObject coInCache = cacheStructure.getCachedObject(cavToLoad.owner.myID);
			// A temporary object with no cached slot has never been stored below, so it starts as
			// an empty slot without a lower-level read.
			if (coInCache != null && coInCache.isTemporary && cavInCache == null) {
				// It was created by this transaction -> it is empty
				createEmptyCachedSlotInCache(cavToLoad);
				// NOTE: No need for syncing as this is temporary object that is
				// not synced
			} else {
				lowerSharedCache.readAttrValue(cavToLoad);
				if (cavInCache != null) {
					try {
						// The version read below is checked against the cached slot before its
						// size is copied and it is marked valid.
						CacheUtils.hCheckConflictAndWriteVersion(cavInCache, cavToLoad.getVersion());
						cavInCache.setSize(cavToLoad.getSize());
						cavInCache.markAsValid();
					} catch (ConcurrencyConflictException e) {
						// On conflict the caller's copy is invalidated and the exception is passed
						// on, so the caller never works with the conflicting values.
						cavToLoad.invalidate();
						throw e;
					}
				}
			}

		} catch (ObjectNotFoundException e) {
			/*
			 * If this is read request then the slot should be recorded as empty as if it
			 * was not, then it might be later considered as invalidated, and then fetched
			 * from DB, where the problem is that the object itself is already missing
			 */
			if (cavInCache == null) {
				// An existing cached slot is kept unchanged here; only a missing one is recorded
				// as empty.
				createEmptyCachedSlotInCache(cavToLoad);
			}
		}
	}

	protected synchronized void hReadAssocEndInstFromLowerCache(CachedAssocEndInstance aeiToLoad,
			CachedAssocEndInstance aeiInCache) {
		try {
			CachedObject coInCache = cacheStructure.getCachedObject(aeiToLoad.owner.myID);
			if (coInCache != null && coInCache.isTemporary && aeiInCache == null) {
				// It was created by this transaction -> it is empty
				createEmptyCachedSlotInCache(aeiToLoad);
				// NOTE: No need for syncing as this is temporary object that is
				// not synced
			} else {
				/*
				 * FIXME: This one should trigger resynchronization and reload ONLY objects that
				 * were written by concurrent transactions instead of in this object
				 */
				lowerSharedCache.readAssocEndInst(aeiToLoad);
				if (aeiInCache != null) {
					try {
						// Same version check and refresh as for attribute values.
						CacheUtils.hCheckConflictAndWriteVersion(aeiInCache, aeiToLoad.getVersion());
						aeiInCache.setSize(aeiToLoad.getSize());
						aeiInCache.markAsValid();
					} catch (ConcurrencyConflictException e) {
						// On conflict the caller's copy is invalidated and the exception is passed
						// on.
						aeiToLoad.invalidate();
						throw e;
					}
				}
			}

		} catch (ObjectNotFoundException e) {
			/*
			 * If this is read request then the slot should be recorded as empty as if it
			 * was not, then it might be later considered as invalidated, and then fetched
			 * from DB, where the problem is that the object itself is already missing
			 */
			if (aeiInCache == null) {
				// A missing object is recorded as an empty slot, so later reads do not reach the
				// lower level for it.
				createEmptyCachedSlotInCache(aeiToLoad);
			}
		}
	}

	/*
	 * Lazy loading implementation version
	 */
	protected synchronized long hReadAssocEndInstCountFromLowerCache(CachedAssocEndInstance aeiToLoad,
			CachedAssocEndInstance aeiInCache, IObjectID objToCount) {
		try {
			CachedObject coInCache = cacheStructure.getCachedObject(aeiToLoad.owner.myID);
			if (coInCache != null && coInCache.isTemporary && aeiInCache == null) {
				// It was created by this transaction -> it is empty
				createEmptyCachedSlotInCache(aeiToLoad);
				// NOTE: No need for syncing as this is temporary object that is
				// not synced

				return 0;
			} else {
				// Only the count is read below; the cached slot takes just the size.
				long result = lowerSharedCache.readAssocEndInstCount(aeiToLoad, objToCount);
				if (aeiInCache != null) {
					try {
						/*
						 * Here we check if concurrent transaction committed changes to the value.
						 */
						CacheUtils.hCheckConflictAndWriteVersion(aeiToLoad, aeiInCache.getVersion());

						/*
						 * We have checked it, now only lazy value must exist. We store its count in the
						 * lower level cache, but as we do not know the real number of items, the lower
						 * level caches should be invalidated. To ensure that they are, just take the
						 * size and set it as size of this cache on this level.
						 */
						aeiInCache.setSize(aeiToLoad.getSize());
						// Unlike the full read, the check runs the other way (the cached version
						// written into the loaded copy), and a conflict is swallowed.
						aeiInCache.markAsValid();

					} catch (ConcurrencyConflictException e) {
						// On conflict only the cached slot is invalidated
						aeiInCache.invalidate();
					}
				}
				// On conflict the count from the lower level is still returned.
				return result;
			}

		} catch (ObjectNotFoundException e) {
			/*
			 * If this is read request then the slot should be recorded as empty as if it
			 * was not, then it might be later considered as invalidated, and then fetched
			 * from DB, where the problem is that the object itself is already missing
			 */
			if (aeiInCache == null) {
				createEmptyCachedSlotInCache(aeiToLoad);
			}
			// A missing object counts as zero occurrences.
			return 0;
		}
	}

	protected synchronized long hReadAttrValCountFromLowerCache(CachedAttrValue avToLoad, CachedAttrValue avInCache,
			IDataTypeInstance valToCount) {
		try {
			CachedObject coInCache = cacheStructure.getCachedObject(avToLoad.owner.myID);
			if (coInCache != null && coInCache.isTemporary && avInCache == null) {
				// It was created by this transaction -> it is empty
				createEmptyCachedSlotInCache(avToLoad);
				// NOTE: No need for syncing as this is temporary object that is
				// not synced

				return 0;
			} else {
				long result = lowerSharedCache.readAttrValueCount(avToLoad, valToCount);
				if (avInCache != null) {
					try {
						/*
						 * Here we check if concurrent transaction committed changes to the value.
						 */
						CacheUtils.hCheckConflictAndWriteVersion(avToLoad, avInCache.getVersion());

						/*
						 * We have checked it, now only lazy value must exist. We store its count in the
						 * lower level cache, but as we do not know the real number of items, the lower
						 * level caches should be invalidated. To ensure that they are, just take the
						 * size and set it as size of this cache on this level.
						 */
						avInCache.setSize(avToLoad.getSize());
						// Any conflict only invalidates the cached slot and the lower-level count
						// is still returned.
						avInCache.markAsValid();

					} catch (ConcurrencyConflictException e) {
						// On conflict only the cached slot is invalidated
						avInCache.invalidate();
					}
				}
				return result;
			}

		} catch (ObjectNotFoundException e) {
			/*
			 * If this is read request then the slot should be recorded as empty as if it
			 * was not, then it might be later considered as invalidated, and then fetched
			 * from DB, where the problem is that the object itself is already missing
			 */
			if (avInCache == null) {
				createEmptyCachedSlotInCache(avToLoad);
			}
			// A missing object counts as zero occurrences.
			return 0;
		}
	}

}
