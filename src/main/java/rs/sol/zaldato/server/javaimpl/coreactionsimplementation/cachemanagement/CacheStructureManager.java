/*
 * Serves one thread's view of cached objects and their slots (attribute values and association end
 * instances), filling in anything missing or invalidated through a prefetching strategy backed by
 * the shared cache. Reads go through hGetCachedSlot, which finds or creates the owning object and
 * slot and then loads the size, all values or chosen positions as asked. Link updates change both
 * association ends and then rewrite the stored opposite-end positions of every entry whose index
 * shifted. Object graphs built elsewhere are incorporated by adding unknown objects and merging
 * known ones into the instances this cache already holds. Each fetch helper retries exactly once
 * after a concurrency conflict, with the slot and its owner invalidated first.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.CacheException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ConcurrencyConflictException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.DeletedObjectAccessException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.InconsistentVersionsException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.prefetching.FetchEntireSlotAtFirstAccess;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.prefetching.IPrefetchingStrategy;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.prefetching.PrefetchingStrategy;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CacheStructure;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.LinkUpdateRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

/**
 * Acts as a reading manager, an updating manager and a structure integrator over the single
 * CacheStructure given at construction.
 */
public class CacheStructureManager implements IThreadCacheStructureManagerReading, IThreadCacheStructureManagerUpdating, ICacheStructureIntegrator {
	/**
	 * Creates a new instance of <code>CacheStructureManager</code>
	 * @param sharedCache shared cache used fot data retrieving
	 * @param structureToManage a CacheStructure object that this manager will manage
	 */
	public CacheStructureManager(ISharedCache sharedCache, CacheStructure structureToManage) {
		this.cacheStructure = structureToManage;
		// The strategy gets this manager as well as the shared cache, so it can call back into it
		// while fetching.
		this.fetchStrategy = new FetchEntireSlotAtFirstAccess(sharedCache, this);
	}
	
	Logger log = Logger.getLogger(getClass());
	
	/**
	 * Holds every cached object and slot this manager reads and updates; all lookups and additions
	 * below go through it.
	 */
	public CacheStructure cacheStructure;
	
	/*
	 * Koristi se za dohvatanje podataka iz nizeg nivoa kesa
	 */
	public IPrefetchingStrategy fetchStrategy;

	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerReading#getCacheStructure()
	 */
	@Override
	public CacheStructure getCacheStructure() {
		return cacheStructure;
	}
	
	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerReading#getCachedAssocEndInst
	 */
	@Override
	public CachedAssocEndInstance getCachedAssocEndInst(IObjectID owner, final IProperty assocEnd) {
		// Loads only the slot's size, not its linked objects.
		return (CachedAssocEndInstance) getCachedSlot(owner, assocEnd);
	}
	
	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerReading#getCachedAssocEndInst
	 */	
	@Override
	public CachedAssocEndInstance getCachedAssocEndInst(IObjectID owner, IProperty assocEnd, boolean toLoadValues) {
		// Passing true for the size as well means a full load always brings the size with it.
		return (CachedAssocEndInstance) hGetCachedSlot(owner, assocEnd, true, toLoadValues);
	}

	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerReading#getCachedAssocEndInst
	 */		
	@Override
	public CachedAssocEndInstance getCachedAssocEndInst(IObjectID owner, IProperty assocEnd, long posToLoad) {
		// Goes to the varargs hGetCachedSlot, because no boolean overload accepts a long; only the
		// one position is made sure of.
		return (CachedAssocEndInstance) hGetCachedSlot(owner, assocEnd, posToLoad);
	}
	
	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerReading#getCachedAttrValue
	 */	
	@Override
	public CachedAttrValue getCachedAttrValue(IObjectID owner, IProperty attribute) {
		return (CachedAttrValue) getCachedSlot(owner, attribute);
	}
	
	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerReading#getCachedAttrValue
	 */	
	@Override
	public CachedAttrValue getCachedAttrValue(IObjectID owner, IProperty attribute, boolean toLoadValues) {
		// The size is always requested along with the values.
		return getCachedAttrValue(owner, attribute, true, toLoadValues);
	}
	
	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerReading#getCachedAttrValue
	 */	
	@Override
	public CachedAttrValue getCachedAttrValue(IObjectID owner, IProperty attribute, long posToLoad) {
		return (CachedAttrValue) hGetCachedSlot(owner, attribute, posToLoad);
	}
	
	/**
	 * Loading with both flags false still finds or creates the slot, but fetches nothing into it.
	 */
	public CachedAttrValue getCachedAttrValue(IObjectID owner, IProperty attribute, boolean toLoadSize, boolean toLoadValues) {
		return (CachedAttrValue) hGetCachedSlot(owner, attribute, toLoadSize, toLoadValues);
	}
	
	public boolean isObjectInCache(IObjectID objId) {
		return cacheStructure.containsObject(objId);
	}
		
	/**
	 * An object not in the cache is left alone; an invalidated one is read again on its next
	 * getCachedObject.
	 */
	public void invalidateObject(IObjectID objId) {
		if (cacheStructure.containsObject(objId)) {
			cacheStructure.getCachedObject(objId).invalidate();
		}
	}
	
	/**
	 * The default read fetches the slot size but leaves its values unloaded.
	 */
	public CachedSlot getCachedSlot(IObjectID objId, IProperty prop) {
		return hGetCachedSlot(objId, prop, true, false);
	}
	
	public CachedAssocEndInstance getCachedAssocEndInstance(IObjectID objId, IProperty prop) {
		throw new RuntimeException("Not Implemented");
	}
	
	/**
	 * Counts locally only when the slot is valid and fully loaded; otherwise the strategy computes
	 * the count, so a partly loaded slot never gives a short count.
	 */
	public long getAssociationEndCount(CachedAssocEndInstance cae, IObjectID objToCount) {
		if (!cae.isInvalidated && cae.hasAllValuesLoaded())
			return cae.count(objToCount);
		else {
			return hFetchAssocEndInstCount(cae, objToCount);
		}
	}
	
	/**
	 * Same rule as for association ends: a local count needs every value loaded and a valid slot.
	 */
	public long getAttrValueCount(CachedAttrValue cav, IDataTypeInstance valToCount) {
		if (cav.hasAllValuesLoaded() && !cav.isInvalidated) {
			return cav.count(valToCount);
		} else {
			return hFetchAttrValueCount(cav, valToCount);
		}
	}
	
	
	
	/**
	 * A cached object is reloaded first if it was invalidated; an unknown ID gets a new entry
	 * filled from the lower cache.
	 */
	@Override
	public CachedObject getCachedObject(IObjectID objId) throws DeletedObjectAccessException, ObjectNotFoundException {
		CachedObject co = cacheStructure.getCachedObject(objId);
		if (co != null) {
			hEnsureObjectIsValid(co);
			return co;
		} else {
			return hFetchObjectFromLowerCache(objId);
		}
	}
	
	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerUpdating#createNewCachedObject
	 */
	@Override
	public CachedObject createNewCachedObject(CachedObject prototype) {
		// Creating a duplicate ID throws rather than replacing the existing object.
		if (cacheStructure.containsObject(prototype.myID)) {
			throw new CacheException("Invalid create object request. Cache already contains an object with ID = " + prototype.myID);
		}
		
		// Only the ID and class are taken from the prototype; its slots and values are not copied.
		CachedObject co = new CachedObject(prototype.myID, prototype.getMyClass(), null);
		// Marking the object new makes hGetCachedSlot give it empty slots of size 0 and never
		// fetch them from the lower cache.
		co.markAsNew();
		cacheStructure.addNewCachedObject(co);
		
		return co;
	}
	
	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerUpdating#deleteCachedObject
	 */
	@Override
	public CachedObject deleteCachedObject(IObjectID objId) {
		return cacheStructure.removeCachedObject(objId);
	}
	
	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerUpdating#createLink
	 */
	@Override
	public void createLink(CachedAssocEndInstance cae1, long at1, CachedAssocEndInstance cae2, long at2) {
		// Each end stores the other end's owner, and each records where its own owner sits in the
		// opposite end, so both directions can be navigated and repaired.
		cae1.addLinkedObjectAt(cae2.owner, at1);
		cae2.addLinkedObjectAt(cae1.owner, at2);
		
		cae1.addPositionAtOppositeEnd(at1, at2);
		cae2.addPositionAtOppositeEnd(at2, at1);
		
		//update indices
		hUpdateIndicesAfterCreateLink(cae1, at1 + 1);
		// Entries after an inserted position now sit one index higher, so starting at at+1 each
		// later entry's opposite end is given its current index i. For example, inserting at 1
		// into [a, b, c] puts b at 2 and c at 3, and both of their opposite ends are rewritten.
		hUpdateIndicesAfterCreateLink(cae2, at2 + 1);
	}
	
	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerUpdating#createUnidirectionalLink
	 */
	@Override
	public void createUnidirectionalLink(CachedAssocEndInstance cae, CachedObject objToAdd, long at) {
		cae.addLinkedObjectAt(objToAdd, at);
		// An opposite position of -1 records that there is no opposite end to keep in step.
		cae.addPositionAtOppositeEnd(at, -1L);	
	}

	/**
	 * The updated association end instances present in the request pick the case: both present
	 * means a bidirectional link, one present a one-way link to the other owner object, none an
	 * error. Slots are fully loaded before changing them, and the returned owners are the objects
	 * whose slots changed.
	 */
	public CachedObject[] createLink(final LinkUpdateRequest req) {
		assert (req.isCreated);

		if (req.updatedAEI1 != null && req.updatedAEI2 != null) {
			// bidirectional
			CachedAssocEndInstance cae1 = getCachedAssocEndInst(req.updatedAEI1.owner.myID, req.updatedAEI1.getMyProp(), true);
			CachedAssocEndInstance cae2 = getCachedAssocEndInst(req.updatedAEI2.owner.myID, req.updatedAEI2.getMyProp(), true);
			createLink(cae1, req.pos1, cae2, req.pos2);

			return new CachedObject[] { cae1.owner, cae2.owner };
		} else if (req.updatedAEI1 != null && req.updatedAEI2 == null) {
			CachedAssocEndInstance cae = getCachedAssocEndInst(req.updatedAEI1.owner.myID, req.updatedAEI1.getMyProp(), true);
			CachedObject objToLink = getCachedObject(req.ownerObject2.myID);
			createUnidirectionalLink(cae, objToLink, req.pos1);

			return new CachedObject[] { cae.owner };
		} else if (req.updatedAEI1 == null && req.updatedAEI2 != null) {
			CachedAssocEndInstance cae = getCachedAssocEndInst(req.updatedAEI2.owner.myID, req.updatedAEI2.getMyProp(), true);
			CachedObject objToLink = getCachedObject(req.ownerObject1.myID);
			createUnidirectionalLink(cae, objToLink, req.pos2);

			return new CachedObject[] { cae.owner };
		} else {
			throw new CoreActionExecutionFailedException("Invalid create link request!");
		}
	}
	
	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerUpdating#destroyLink
	 */
	@Override
	public void destroyLink(CachedAssocEndInstance cae1, long at1, CachedAssocEndInstance cae2, long at2) {
		// Both ends are checked before either is changed, so a request with a wrong position fails
		// without leaving a half-removed link.
		hCheckValidityBeforeDeleteLink(cae1, cae2, at1);
		hCheckValidityBeforeDeleteLink(cae2, cae1, at2);

		// After removal the later entries move down one index, so the index fixes start at the
		// removed position itself: removing index 1 from [a, b, c] leaves c at 1, and c's opposite
		// end is told 1.
		cae1.removeLinkedObjectAt(at1);
		cae2.removeLinkedObjectAt(at2);
		
		// update indices
		hUpdateIndicesOfOppositeEndsAfterDeleteLink(cae1, at1);
		hUpdateIndicesOfOppositeEndsAfterDeleteLink(cae2, at2);
	}
	
	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerUpdating#destroyUnidirectionalLink
	 */
	@Override
	public void destroyUnidirectionalLink(CachedAssocEndInstance cae, long at) {
		cae.removeLinkedObjectAt(at);
	}

	public CachedObject[] destroyLink(final LinkUpdateRequest req) {
		// The cases are picked as in createLink; here only positions are needed, so the other
		// owner object is not fetched.
		assert (req.isDestroyed);

		if (req.updatedAEI1 != null && req.updatedAEI2 != null) {
			CachedAssocEndInstance cae1 = getCachedAssocEndInst(req.updatedAEI1.owner.myID, req.updatedAEI1.getMyProp(), true);
			CachedAssocEndInstance cae2 = getCachedAssocEndInst(req.updatedAEI2.owner.myID, req.updatedAEI2.getMyProp(), true);
			destroyLink(cae1, req.pos1, cae2, req.pos2);

			return new CachedObject[] { cae1.owner, cae2.owner };
		} else if (req.updatedAEI1 != null && req.updatedAEI2 == null) {
			CachedAssocEndInstance cae = getCachedAssocEndInst(req.updatedAEI1.owner.myID, req.updatedAEI1.getMyProp(), true);
			destroyUnidirectionalLink(cae, req.pos1);

			return new CachedObject[] { cae.owner };
		} else if (req.updatedAEI1 == null && req.updatedAEI2 != null) {
			CachedAssocEndInstance cae = getCachedAssocEndInst(req.updatedAEI2.owner.myID, req.updatedAEI2.getMyProp(), true);
			destroyUnidirectionalLink(cae, req.pos2);

			return new CachedObject[] { cae.owner };
		} else {
			throw new CoreActionExecutionFailedException("Invalid create link request!");
		}
	}
	
	/* (non-Javadoc)
	 * @see IThreadCacheStructureManagerUpdating#reorderValuesInAssocEndInst
	 */
	@Override
	public void reorderValuesInAssocEndInst(CachedAssocEndInstance cae, long at1, long at2) {
		// Both objects are read before -1 is resolved; afterwards -1 means the last index, so with
		// size 4 it becomes 3.
		CachedObject co1 = cae.getLinkedObjectAt(at1);
		CachedObject co2 = cae.getLinkedObjectAt(at2);

		if (at1 == -1) {
			at1 = cae.getSize() - 1;
		}

		if (at2 == -1) {
			at2 = cae.getSize() - 1;
		}

		// A null position means the entry has no opposite end to update.
		Long caeOwnerPosInCo1 = cae.getPositionAtOppositeEnd(at1);
		Long caeOwnerPosInCo2 = cae.getPositionAtOppositeEnd(at2);

		// promeni reference
		cae.setLinkedObjectAt(co1, at2);
		// The swap puts co1 at at2 and co2 at at1, so each opposite end must now point at the
		// other index.
		cae.setLinkedObjectAt(co2, at1);

		//update opposite indices
		if (caeOwnerPosInCo1 != null) {
			// co1 now sits at at2: its opposite end's entry for this owner is set to at2, and this
			// slot records where that entry is. With at1=0, at2=2 and the owner at position 3 in
			// co1's end, entry 3 there becomes 2 and this slot's entry 2 records 3.
			CachedAssocEndInstance cae1 = getCachedAssocEndInst(co1.myID, cae.getMyProp().getOpposite(), caeOwnerPosInCo1);
			cae1.setPositionAtOppositeEnd(caeOwnerPosInCo1, at2);
			
			cae.setPositionAtOppositeEnd(at2, caeOwnerPosInCo1);
		}

		if (caeOwnerPosInCo2 != null) {
			// Mirror of the update above for co2, which now sits at at1.
			CachedAssocEndInstance cae2 = getCachedAssocEndInst(co2.myID, cae.getMyProp().getOpposite(), caeOwnerPosInCo2);
			cae2.setPositionAtOppositeEnd(caeOwnerPosInCo2, at1);
			
			cae.setPositionAtOppositeEnd(at1, caeOwnerPosInCo2);
		}
	}
	
	/**
	 * getCachedObject may already reload an invalidated object; the object is then read once more
	 * regardless.
	 */
	public void reloadCachedObject(IObjectID objID) {
		CachedObject co = getCachedObject(objID);
		hReloadCachedObject(co);
	}
	
	protected void hCheckValidityBeforeDeleteLink(final CachedAssocEndInstance cae, final CachedAssocEndInstance caeOpposite, final long caeAt) throws CoreActionExecutionFailedException {
		// The request is valid only if the position is set and the object stored there is the
		// opposite end's owner; -1 is rejected before any lookup.
		boolean okReq = (caeAt != -1 && cae.getLinkedObjectAt(caeAt).equals(caeOpposite.owner));
		if (!okReq)
			throw new CoreActionExecutionFailedException("Delete link request is wrong!");
	}
		
	@Override
	public synchronized void flush() {
		// Synchronized so concurrent flushes of this manager do not purge the structure at the
		// same time.
		cacheStructure.purgeObjects();
		cacheStructure.purgeDeletedObjects();
	}
	
	public void purgeDeletedObjects() {
		log.debug("Removing deleted objects from cache ...");
		
		cacheStructure.purgeDeletedObjects();
	}
	
	protected void hEnsureValueLoadedAt(CachedAttrValue cav, Long pos) {
		// A null value at a position is taken as not yet loaded, which triggers a fetch for that
		// one position.
		if (cav.getValueAt(pos) == null) {
			hFetchAttrValueAt(cav, pos);
		}
	}
	
	protected CachedObject hFetchObjectFromLowerCache(IObjectID objId) {
		// The entry is created in the structure before the strategy fills it.
		CachedObject requestedObject = cacheStructure.createCachedObject(objId);
		fetchStrategy.readObject(requestedObject);
		return requestedObject;
	}
	
	protected void hReloadCachedObject(CachedObject co) {
		fetchStrategy.readObject(co);
		// Marked valid only after a successful read; if readObject throws, the object keeps its
		// invalidated flag.
		co.markAsValid();
	}

	protected CachedSlot hGetCachedSlot(IObjectID objOwner, final IProperty prop, boolean toLoadSize, boolean toLoadValues, boolean dumb) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Central read path that every getter above uses, directly or through the varargs form.
	 */
	protected CachedSlot hGetCachedSlot(IObjectID objOwner, final IProperty prop, boolean toLoadSize, boolean toLoadValues) {
		// Fetches or reloads the owning object first, so the slot always hangs off a current
		// object.
		CachedObject co = getCachedObject((objOwner));
		CachedSlot slot = cacheStructure.getCachedSlot(co, prop);

		// A missing slot is created and attached to the object; for a new object it starts empty
		// with size 0.
		if (slot == null) {
			slot = cacheStructure.createCachedSlot(co, prop);
			co.addSlot(slot);
			
			if (co.isNew()) {
				slot.setSize(0);
			}
		}
		
		// New objects exist only in this cache, so there is nothing to load from below.
		if (co.isNew()) {
			return slot;
		}

		if (toLoadValues) {
			//treba preuzeti slot
			boolean shouldLoadValues = slot.isInvalidated || !slot.hasAllValuesLoaded();
			// Values are fetched when invalidated or incomplete; for association ends each linked
			// object is also made valid, even when no fetch was needed.
			if (slot.getMyProp().isAssociationEnd()) {
				if (shouldLoadValues)
					hFetchAssocEndInstance((CachedAssocEndInstance) slot);
				hEnsureLinkedObjectsAreValid((CachedAssocEndInstance) slot);
			} else {
				if (shouldLoadValues)
					hFetchAttrValue((CachedAttrValue) slot);
			}
		} else {
			//treba u najgorem slucaju preuzeti broj elemenata u slotu
			if (toLoadSize && (slot.isInvalidated || !slot.isSizeLoaded())) {
				// Without a values request only the size is refreshed, and only when it is missing
				// or stale.
				hFetchSlotSize(slot);
			}
		}
		
		// Any invalidated flag still set after the branches above is cleared here.
		if (slot.isInvalidated) {
			//zbog rada u prethodnom bloku
			slot.markAsValid();
		}
		
		return slot;
	}
	
	
	/**
	 * Loads the slot's size first, then makes sure each listed position is loaded; -1 stands for
	 * the last position, so with size 5 it becomes 4.
	 */
	protected CachedSlot hGetCachedSlot(IObjectID obj, final IProperty prop, long ...positionsToEnsure) {
		//prvo cu da uzmem slot bez vrednosti
		CachedSlot cSlot = hGetCachedSlot(obj, prop, true, false);
		
		//onda ucitam vrednosti
		for (long pos : positionsToEnsure) {
			//za -1 imamo posebnu semantiku: cSlot.getSize() - 1
			if (pos == -1)
				pos = cSlot.getSize() - 1;
			
			// Attribute positions get their value; association end positions get their linked
			// object, which is also made valid.
			if (cSlot.getMyProp().isAttribute()) {
				hEnsureValueLoadedAt((CachedAttrValue) cSlot, pos);
			}
			else {
				hEnsureLinkedObjectLoadedAt((CachedAssocEndInstance) cSlot, pos);
			}
		}
		
		return cSlot;
	}
	
	/**
	 * Returns the fetched value; the retry path returns the second read's value.
	 */
	protected IDataTypeInstance hFetchAttrValueAt(final CachedAttrValue cav, final long at) {
		IDataTypeInstance val = null;
		try {
			val = fetchStrategy.readValueFromAttrValueAt(cav, at);
			if (cav.isInvalidated) {
				cav.markAsValid();
			}
		} catch (ConcurrencyConflictException e) {
			// On a conflict the slot and its owner are invalidated, read once more and marked
			// valid; a second conflict is not caught and reaches the caller.
			log.error(e.getMessage(), e);

			cav.invalidate();
			cav.owner.invalidate();
			val = fetchStrategy.readValueFromAttrValueAt(cav, at);
			cav.owner.markAsValid();
			cav.markAsValid();
		}
		return val;
	}
	
	/**
	 * Same one-retry pattern as hFetchAttrValueAt, but for the whole association end instance.
	 */
	protected void hFetchAssocEndInstance(CachedAssocEndInstance caei) {
		try {
			fetchStrategy.readAssocEndInst(caei);
			if (caei.isInvalidated) {
				caei.markAsValid();
			}
		} catch (ConcurrencyConflictException ex) {
			log.error(ex.getMessage(), ex);

			caei.invalidate();
			caei.owner.invalidate();
			fetchStrategy.readAssocEndInst(caei);
			caei.markAsValid();
			caei.owner.markAsValid();
		}
	}
	
	protected long hFetchAssocEndInstCount(final CachedAssocEndInstance caei, final IObjectID obid) {
		// -1 is only a starting value; every path that returns sets the count from the strategy or
		// throws.
		long count = -1;
		
		try {
			count = fetchStrategy.readAssocEndInstCount(caei, obid);
			if (caei.isInvalidated) {
				caei.markAsValid();
			}
		} catch (ConcurrencyConflictException e) {
			log.error(e.getMessage(), e);

			caei.invalidate();
			caei.owner.invalidate();
			count = fetchStrategy.readAssocEndInstCount(caei, obid);
			caei.markAsValid();
			caei.owner.markAsValid();
		}
		
		return count;
	}
	
	/**
	 * Same one-retry pattern for a whole attribute value.
	 */
	protected void hFetchAttrValue(CachedAttrValue cav) {
		try {
			fetchStrategy.readAttrValue(cav);
			if (cav.isInvalidated) {
				cav.markAsValid();
			}
		} catch (ConcurrencyConflictException ex) {
			log.error(ex.getMessage(), ex);

			cav.invalidate();
			cav.owner.invalidate();
			fetchStrategy.readAttrValue(cav);
			cav.markAsValid();
			cav.owner.markAsValid();
		}
	}
	
	/**
	 * Returns the fetched ID; the strategy is what stores the linked object into the slot.
	 */
	protected IObjectID hFetchValueFromAssocEndInstAt(CachedAssocEndInstance caei, long at) {
		IObjectID resultId = null;
		try {
			resultId = fetchStrategy.readValueFromAssocEndInstAt(caei, at);
			if (caei.isInvalidated) {
				caei.markAsValid();
			}
		} catch (ConcurrencyConflictException ex) {
			log.error(ex.getMessage(), ex);

			caei.invalidate();
			caei.owner.invalidate();
			resultId = fetchStrategy.readValueFromAssocEndInstAt(caei, at);
			caei.markAsValid();
			caei.owner.markAsValid();
		}
		return resultId;
	}
	
	/**
	 * Same one-retry pattern, counting a value among the attribute's values.
	 */
	protected long hFetchAttrValueCount(CachedAttrValue cav, IDataTypeInstance val) {
		long count = -1;
		try {
			count = fetchStrategy.readAttrValueCount(cav, val);
			if (cav.isInvalidated) {
				cav.markAsValid();
			}
		} catch (ConcurrencyConflictException e) {
			log.error(e.getMessage(), e);

			cav.invalidate();
			cav.owner.invalidate();
			count = fetchStrategy.readAttrValueCount(cav, val);
			cav.markAsValid();
			cav.owner.markAsValid();
		}
		return count;
	}

	protected void hFetchSlotSize(CachedSlot cSlot) {
		try {
			fetchStrategy.readSlotSize(cSlot);
			if (cSlot.isInvalidated) {
				cSlot.markAsValid();
			}
		} catch (ConcurrencyConflictException e) {
			log.error(e.getMessage(), e);

			// Unlike the other fetch helpers, only the owner is invalidated before the retry, not
			// the slot.
			cSlot.owner.invalidate();
			fetchStrategy.readSlotSize(cSlot);
			cSlot.owner.markAsValid();
			cSlot.markAsValid();
		}
	}
	
	protected void hEnsureLinkedObjectsAreValid(final CachedAssocEndInstance cae) {
		// A null values list means nothing has been loaded, so there is nothing to validate.
		if (cae.values == null)
			return;
		
		for (CachedObject co : cae.values) {
			hEnsureObjectIsValid(co);
		}
	}
	
	/**
	 * Fetches the one position if it is missing, then reloads the linked object there if it is
	 * invalidated.
	 */
	protected void hEnsureLinkedObjectLoadedAt(CachedAssocEndInstance cae, long pos) {
		if (!cae.isLinkedObjectLoadedAt(pos)) {
			hFetchValueFromAssocEndInstAt(cae, pos);
		}
		hEnsureObjectIsValid(cae.getLinkedObjectAt(pos));
	}
	
	public void hEnsureObjectIsValid(CachedObject co) {
		if (co.isInvalidated) {
			hReloadCachedObject(co);
		}
	}

	/**
	 * Used after an insert; each call to getCachedAssocEndInst loads the opposite slot's size and
	 * the position being rewritten.
	 */
	protected void hUpdateIndicesAfterCreateLink(CachedAssocEndInstance cae, long startFromIdx) {
		long size = cae.getSize();

		for (long i = startFromIdx; i < size; i++) {
			CachedObject co = cae.getLinkedObjectAt(i);
			long posToEdit = cae.getPositionAtOppositeEnd(i);
			CachedAssocEndInstance aeiOfLinkedObject = getCachedAssocEndInst(co.myID, cae.getMyProp().getOpposite(), posToEdit);
			aeiOfLinkedObject.setPositionAtOppositeEnd(posToEdit, i);
		}
	}

	/**
	 * Used after a removal; the loop starts at the removed index, since every entry from there on
	 * moved down by one.
	 */
	protected void hUpdateIndicesOfOppositeEndsAfterDeleteLink(CachedAssocEndInstance cae, long startFromIdx) {
		long size = cae.getSize();
		
		for (long i = startFromIdx; i < size; i++) {
			CachedObject co = cae.getLinkedObjectAt(i);
			long oppositePositionToCorrect = cae.getPositionAtOppositeEnd(i);
			CachedAssocEndInstance aeiOfLinkedObject = getCachedAssocEndInst(co.myID, cae.getMyProp().getOpposite(), oppositePositionToCorrect);

			//i je update-ovan indeks trenutne strane veze. pozicija na suprotnom kraju je oppositePositionToCorrect
			aeiOfLinkedObject.setPositionAtOppositeEnd(oppositePositionToCorrect, i);
		}
	}
	
	@Override
	/**
	 * Verifies and repairs the consistency of associations between <code>cae</code> and its linked objects 
	 */
	public void checkAndRepairLinkedObjects(CachedAssocEndInstance cae) {
		// Replaces each non-null linked object with the instance the cache holds for the same ID,
		// so every slot points at one shared object per ID; a linked ID absent from the cache
		// throws.
		long size = cae.getSize();
		
		if (size == 0)
			return;
		
		for (long i = 0 ; i < size; ++i) {
			CachedObject co = cae.getLinkedObjectAt(i);
			if (co != null) {
				if (cacheStructure.containsObject(co.myID)) {	
					CachedObject coInCache = cacheStructure.getCachedObject(co.myID);

					if (co != coInCache) {
						cae.setLinkedObjectAt(coInCache, i);
					}
				} else {
					throw new CacheException("Should not reach here. Incorporating linked objects");
				}
			}
		}	
	}

	
	
	public List<CachedObject> isolateCachedObjectsFromGraph(CachedAssocEndInstance root) {
		return Collections.emptyList();
	}
	
	/**
	 * Null entries are skipped; a slot with no values list gives an empty list that cannot be
	 * changed.
	 */
	public List<CachedObject> getLinkedObjects(CachedAssocEndInstance root) {
		if (root.values == null)
			return Collections.emptyList();
		
		List<CachedObject> result = new ArrayList<>(root.values.size());
		for (CachedObject co : root.values) {
			if (co != null)
				result.add(co);
		}
		return result;
	}
	
	/**
	 * Collects every object reachable from root through association end slots, depth first, into
	 * destCollection.
	 */
	public void isolateCachedObjectsFromGraph(CachedObject root, List<CachedObject> destCollection) {
		// The check on the list keeps cycles from recursing forever, because each object is added
		// once; it uses a linear search per call.
		if (destCollection.contains(root))
			return;
		
		destCollection.add(root);
		
		if (root.slotsByProperty == null) 
			return;
		
		for (CachedSlot cs : root.slotsByProperty.values()) {
			if (cs.getMyProp().isAssociationEnd()) {
				List<CachedObject> linkedObjs = getLinkedObjects((CachedAssocEndInstance)cs);
				
				for (CachedObject co : linkedObjs) {
					isolateCachedObjectsFromGraph(co, destCollection);
				}
			}
		}
	}
	
	/**
	 * Only affected positions are handled: a linked object the cache already knows is merged into
	 * the cached copy and replaced by it, and an unknown one brings its whole graph in.
	 */
	@Override
	public void incorporateStructure(CachedAssocEndInstance cae) {	
		//for every object linked to cae
		for (Long pos : cae.getAffectedSlotPossitions()) {
			CachedObject linkedObj = cae.getLinkedObjectAt(pos);
			
			if (cacheStructure.containsObject(linkedObj.myID)) {
				//case 1. Cache contains an object with the same ID as linkedObj...
				//merge	
				CachedObject coInCache = cacheStructure.getCachedObject(linkedObj.myID);
					
				merge(coInCache, linkedObj);
				cae.setLinkedObjectAt(coInCache, pos);
			} else {
				//case 2. Object doesn't exist in cache
				incorporateStructure(linkedObj);
			}
		}
	}
	
	@Override
	public void incorporateStructure(CachedObject root) {
		List<CachedObject> objectsInGraph = new ArrayList<>();
		// The whole reachable graph is split into objects the cache lacks and objects it already
		// has.
		isolateCachedObjectsFromGraph(root, objectsInGraph);
		
		List<CachedObject> newObjects = new ArrayList<>();
		List<CachedObject> existingObjects = new ArrayList<>();
		
		//distribute objects
		for (CachedObject co : objectsInGraph) {
			// All new objects are added before any links are repaired, so a new object linked to
			// another new one is already in the cache when checkAndRepairLinkedObjects looks it
			// up.
			if (!cacheStructure.containsObject(co.myID)) {
				//new object
				cacheStructure.addNewCachedObject(co);
				newObjects.add(co);
			} else {
				//cache already contains this object --> we know it (merge later)
				existingObjects.add(co);
			}
		}
		
		
		// Links held by the new objects are redirected to the cache's own instances, including
		// those of objects the cache already had.
		for (CachedObject co : newObjects) {
			//verify that links betweens the objects in cache are correct for new objects
			if (co.slotsByProperty != null) {
				for (CachedSlot cs : co.slotsByProperty.values()) {
					if (cs.getMyProp().isAssociationEnd()) {
						checkAndRepairLinkedObjects((CachedAssocEndInstance) cs);
					}
				}
			}
		}
		
		//merge structures of objects that already exist in cache
		for (CachedObject co : existingObjects) {
			// Existing objects are merged last, when every object in the graph can already be
			// found in the cache.
			CachedObject coInCache = cacheStructure.getCachedObject(co.myID);
			merge(coInCache, co);
		}
	}
	
	/**
	 * Merges src into the cached dest: the version is taken from src and each slot is either
	 * adopted whole or merged position by position.
	 */
	public void merge(CachedObject destCO, CachedObject srcCO) {
		try {
			// A version conflict does not stop the merge; it invalidates dest so its data is read
			// again on next access.
			destCO.checkConflict(srcCO.getVersion());
		} catch (InconsistentVersionsException e) {
			destCO.invalidate();
		}
		
		destCO.setVersion(srcCO.getVersion());
		
		if (srcCO.slotsByProperty == null)
			return;
		
		for (CachedSlot csFromSrc : srcCO.slotsByProperty.values()) {
			if (csFromSrc.getMyProp().isAssociationEnd()) {
				CachedAssocEndInstance csFromDest = (CachedAssocEndInstance) destCO.getSlot(csFromSrc.getMyProp());
				// A slot dest lacks is taken whole, and its links are then redirected to cached
				// instances.
				if (csFromDest == null) {
					//uzmem slot u celosti
					destCO.addSlot(csFromSrc);
					checkAndRepairLinkedObjects((CachedAssocEndInstance) csFromSrc);
				}
				else {
					//rekurzivno uradim merge aei
					merge(csFromDest, (CachedAssocEndInstance)csFromSrc);
				}
			}
			else {
				CachedAttrValue csFromDest = (CachedAttrValue) destCO.getSlot(csFromSrc.getMyProp());
				if (csFromDest == null) {
					//dodam kolekciju celu
					destCO.addSlot(csFromSrc);
				}
				else {
					//uradim merge atributa
					merge(csFromDest, (CachedAttrValue)csFromSrc);
				}
			}
		}

	}
	
	/**
	 * Fills only the positions still empty in dest, so entries dest already holds are kept over
	 * src's. For example, src [x, null, z] with dest [x', y', null] keeps x' and y' and sets
	 * position 2 to the cached instance for z's ID.
	 */
	public void merge(CachedAssocEndInstance destCAE, CachedAssocEndInstance srcCAE) {
		// No catch surrounds this check, so whatever it throws reaches the caller.
		destCAE.checkConflict(srcCAE.getVersion());
		
		destCAE.setVersion(srcCAE.getVersion());	
		
		long caeSize = srcCAE.getSize();
		// A src size of 0 or -1 copies only the version and leaves dest's size and entries
		// untouched.
		if (caeSize == 0 || caeSize == -1)
			return;
		
		destCAE.setSize(caeSize);
		
		//u destCAE postoji slot sa tim pozicijama
		for (long pos = 0 ; pos < caeSize; ++pos) {
			if (destCAE.getLinkedObjectAt(pos) == null) {
				//merge vrednosti sa pozicije pos
				CachedObject co = srcCAE.getLinkedObjectAt(pos);
				
				if (co != null) {
					// Links must point at the cache's instance; a linked ID the cache lacks fails
					// the merge with an exception.
					CachedObject coFromCache = cacheStructure.getCachedObject(co.myID);
					
					if (coFromCache == null) {
						throw new CacheException("Merge failed. Could not find object ["+co.myID+"]");
					}
					
					destCAE.setLinkedObjectAt(coFromCache, pos);
					destCAE.setPositionAtOppositeEnd(pos, srcCAE.getPositionAtOppositeEnd(pos));
				}
			}
		}

	}

	/**
	 * Same rules as the association end merge, but values are copied directly with no cache
	 * lookup.
	 */
	public void merge(CachedAttrValue destCAV, CachedAttrValue srcCAV) {
		destCAV.checkConflict(srcCAV.getVersion());
		destCAV.setVersion(srcCAV.getVersion());
				
		long cavSize = srcCAV.getSize();
		if (cavSize == 0 || cavSize == -1)
			return;
		
		destCAV.setSize(cavSize);
		
		//destCAV postoji sa istim pozicijama
		for (long pos=0; pos < cavSize; ++pos) {
			if (destCAV.getValueAt(pos) == null) {
				//merge vrednosti sa pozicija pos
				IDataTypeInstance val = srcCAV.getValueAt(pos);
				
				if (val != null) {
					destCAV.setValueAt(val, pos);
				}
			}
		}
	}
	
	public long getFetchCounterValue() {
		// Assumes the strategy is a PrefetchingStrategy; any other type gives a
		// ClassCastException.
		return ((PrefetchingStrategy) fetchStrategy).accessCounter;
	}

	@Override
	public void incorporateCachedAttrValue(CachedAttrValue cav) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void incorporateStructure(CachedAttrValue cav) {
	}
	
	@Override
	public boolean isMarkedAsDeleted(IObjectID id) {
		// The answer comes from the structure alone; no fetch is made.
		return cacheStructure.isMarkedAsDeleted(id);
	}
}
