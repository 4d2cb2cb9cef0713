/*
 * Commits one thread's update log, first to the shared cache and then to the local cache structure
 * held by csMng. commit checks every logged read against the version the structure holds, with a
 * slot read checked through its owning object. It then passes the whole log to the shared cache.
 * Only after that succeeds is each update request replayed locally, and every touched object's
 * version is set once. A failure at either stage invalidates the objects involved so they are
 * fetched again later.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.CacheException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.InconsistentVersionsException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectVersionNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.AssocEndInstanceReorderRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.AttributeUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.BatchUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.LinkUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ObjectUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ReadRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.SlotUpdateRequestKind;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.VersionedCachedElement;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.CacheUtils;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

public class CacheCommitManager {
	public CacheCommitManager(ISharedCache sharedCache, CacheStructureManager csMng) {
		this.csMng = csMng;
		this.sharedCache = sharedCache;
	}
	/**
	 * Steps run in a fixed order: version check, shared commit, local replay, purge. A stale read
	 * throws from checkVersions before the shared cache is touched. A failed shared commit
	 * rethrows before any local change, so the purge in the finally block does not run in either
	 * of those cases.
	 */
	public void commit(UpdateRequestLog urLog) {
		long start = System.currentTimeMillis();
		checkVersions(urLog.getReadRequests());
		log.info("Version check[" + urLog.getReadRequests().size() + "] took " + (System.currentTimeMillis() - start) + "ms");
		try {
			log.info("Started commit for class " + sharedCache.getClass());
			start = System.currentTimeMillis();
			sharedCache.commit(urLog);
			log.info("Commit done for class " + sharedCache.getClass() +" in " + (System.currentTimeMillis() - start) +"ms");
		} catch (InconsistentVersionsException e) {
			VersionedCachedElement vce = e.getFailedElement();
			if (vce != null) {
				if (vce instanceof CachedObject) {
					CachedObject obj = (CachedObject) vce;
					csMng.invalidateObject(obj.myID);
				} else {
					CachedObject obj = ((CachedSlot)vce).owner;
					if(obj != null) {
						csMng.invalidateObject(obj.myID);
					}
				}				
			}
			throw e;
		} 
	    try{
	    	commitUpdateRequests(urLog);
	    }
	    finally{
	    	csMng.purgeDeletedObjects();
	    }			
	}
	/**
	 * Stops at the first read that fails its check; that exception propagates out of commit.
	 */
	protected void checkVersions(Collection<ReadRequest> readLog) {
		for (ReadRequest readReq : readLog) {
			handleReadRequest(readReq);
		}
	}
	Logger log = Logger.getLogger(getClass());
	/**
	 * Owns the thread's cache structure; every local change and every invalidation goes through
	 * it.
	 */
	public CacheStructureManager csMng;
	public ISharedCache sharedCache;
	
	/**
	 * Requests are applied in log order. Each returns the objects whose version must change, and
	 * the map, keyed by ID, keeps the first instance seen. For example, three attribute sets on
	 * the same object add one map entry, so that object's version is advanced once.
	 */
	protected void commitUpdateRequests(UpdateRequestLog urLog){ 
		Map<IObjectID, CachedObject> modifiedObjects = new HashMap<IObjectID, CachedObject>();
		CachedObject[] cObjs = null;
	    try {
				for (UpdateRequest req : urLog.items) {
					cObjs = handleUpdateRequest(req);
					for(CachedObject co : cObjs){
						if(!modifiedObjects.containsKey(co.myID)) {
							modifiedObjects.put(co.myID, co);
						}
					}
				}
				// Versions are updated only after all requests apply, and objects invalidated
				// meanwhile are skipped.
				for(CachedObject co : modifiedObjects.values()) {
					if(co.isInvalidated) {
						continue;
					}
					// A newly created object starts at START_VERSION and stops being new; an
					// existing object gets upgradeVersion.
					if(co.isNew()){
						co.isNew = false;
						co.setVersion(CacheUtils.START_VERSION);
					} else {
						co.upgradeVersion();
					}
				}
		} catch(InconsistentVersionsException e) {
			VersionedCachedElement vce = e.getFailedElement();
			CachedObject failedObj = null;
			if (vce != null && vce instanceof CachedObject) {
				failedObj = (CachedObject)vce;
			} else if(vce != null && vce instanceof CachedSlot) {
				failedObj = ((CachedSlot)vce).owner;
			} 				
			if(failedObj != null && !modifiedObjects.containsKey(failedObj.myID)) {
				modifiedObjects.put(failedObj.myID, failedObj);
			}				
			for(CachedObject co : modifiedObjects.values()) {
				csMng.invalidateObject(co.myID);
			}
			throw e;
		} catch(Exception e) {
			for(CachedObject co : modifiedObjects.values()) {
				csMng.invalidateObject(co.myID);
			}
			throw new CoreActionExecutionFailedException(e);
		}		
		
	}
	/**
	 * Returns the objects whose versions must change; an unknown request type raises
	 * ZaldaToException.
	 */
	protected CachedObject[] handleUpdateRequest(
			UpdateRequest req) {
		if (req instanceof AttributeUpdateRequest) {
			return handleAttributeUpdateRequest((AttributeUpdateRequest) req);
		} else if (req instanceof LinkUpdateRequest) {
			return handleLinkUpdateRequest((LinkUpdateRequest) req);
		} else if (req instanceof ObjectUpdateRequest) {
			return handleObjectUpdateRequest((ObjectUpdateRequest) req);
		} else if (req instanceof AssocEndInstanceReorderRequest) {
			return handleAssocEndReorderRequest((AssocEndInstanceReorderRequest)req);
		} else if(req instanceof BatchUpdateRequest) {
			return handleBatchRequest((BatchUpdateRequest)req);
		} else {
			throw new ZaldaToException("Unrecognized update request");
		}
	}
	/**
	 * With an empty cache, all objects are added in one call and marked temporary. Otherwise only
	 * objects whose IDs are absent are added, one by one and without the temporary mark. Either
	 * way no version changes.
	 */
	protected CachedObject[] handleBatchRequest(BatchUpdateRequest bur) {
		if(csMng.cacheStructure.numObjectsInCache() == 0) {
			csMng.cacheStructure.addNewObjects(bur.allObjects);
			for(CachedObject co : bur.allObjects.values()) co.isTemporary = true;
		} else {
			for(CachedObject co : bur.allObjects.values()) {
				if(!csMng.cacheStructure.containsObject(co.myID)) {
					csMng.cacheStructure.addNewCachedObject(co);
				}
			}
		}
		return EMPTY_ARRAY;
	}
	/**
	 * Fetches the association end slot, passing true so it is added if missing, then reorders it;
	 * only the owner's version changes.
	 */
	protected CachedObject[] handleAssocEndReorderRequest(
			AssocEndInstanceReorderRequest req) {
		CachedAssocEndInstance cae = csMng.getCachedAssocEndInst(req.updatedAEI.owner.myID, req.updatedAEI.getMyProp(), true);
		csMng.reorderValuesInAssocEndInst(cae, req.pos1, req.pos2);
		return new CachedObject[]{cae.owner};
	}
	/**
	 * isObjectRead decides whether the read element is checked as an object or as a slot.
	 */
	protected void handleReadRequest(ReadRequest readRequest) {
		if(readRequest.isObjectRead) {
			hCheckVersion((CachedObject)readRequest.readElem);
		} else {
			hCheckVersion((CachedSlot)readRequest.readElem);
		}
	} 
	/**
	 * set and clear use the four-argument lookup with both flags false, and removeValueAt looks
	 * the slot up by pos1. The other kinds pass addIfNotPresent true. Single-value kinds take the
	 * first element of getVal(), and replaceValue takes the first two. A kind matching no branch
	 * leaves co null, so the array holds one null.
	 */
	protected CachedObject[] handleAttributeUpdateRequest(AttributeUpdateRequest req) throws CacheException {
		CachedAttrValue cav;
		CachedObject co = null;
		if (req.kind == SlotUpdateRequestKind.set) {
			cav = csMng.getCachedAttrValue(req.updatedAV.owner.myID,
					req.updatedAV.getMyProp(), false, false);
			cav.setValues(req.getVal());
			co = cav.owner;
		}
		else if (req.kind == SlotUpdateRequestKind.addValueAt) {
			cav = csMng.getCachedAttrValue(req.updatedAV.owner.myID,
					req.updatedAV.getMyProp(), true);
			cav.addValueAt(req.getVal().get(0), req.pos1);
			co = cav.owner;
		}
		else if (req.kind == SlotUpdateRequestKind.clear) {
			cav = csMng.getCachedAttrValue(req.updatedAV.owner.myID,
					req.updatedAV.getMyProp(), false, false);
			cav.clear();
			co = cav.owner;
		}
		else if (req.kind == SlotUpdateRequestKind.removeOneValue) {
			cav = csMng.getCachedAttrValue(req.updatedAV.owner.myID,
					req.updatedAV.getMyProp(), true);
			cav.removeFirst(req.getVal().get(0));
			co = cav.owner;
		}
		else if (req.kind == SlotUpdateRequestKind.removeValue) {
			cav = csMng.getCachedAttrValue(req.updatedAV.owner.myID,
					req.updatedAV.getMyProp(), true);
			cav.removeAll(req.getVal().get(0));
			co = cav.owner;
		}
		else if (req.kind == SlotUpdateRequestKind.removeValueAt) {
			cav = csMng.getCachedAttrValue(req.updatedAV.owner.myID,
					req.updatedAV.getMyProp(), req.pos1);
			cav.removeValueAt(req.pos1);
			co = cav.owner;
		}
		else if (req.kind == SlotUpdateRequestKind.replaceValue) {
			cav = csMng.getCachedAttrValue(req.updatedAV.owner.myID,
					req.updatedAV.getMyProp(), true);
			cav.replaceValue(req.getVal().get(0), req.getVal().get(1));
			co = cav.owner;
		}
		else if (req.kind == SlotUpdateRequestKind.reorderValues) {
			cav = csMng.getCachedAttrValue(req.updatedAV.owner.myID,
					req.updatedAV.getMyProp(), true);
			cav.reorderValues(req.pos1, req.pos2);
			co = cav.owner;
		}
		return new CachedObject[]{co};
	}
	
	/**
	 * The structure manager does the work and returns the objects whose versions must change.
	 */
	protected CachedObject[] handleLinkUpdateRequest(LinkUpdateRequest lur) {
		if (lur.isCreated) {			
			return csMng.createLink(lur);			
		} else {
			return csMng.destroyLink(lur);
		}
	}
	/**
	 * Shared zero-length result for requests that change no versions.
	 */
	static final CachedObject[] EMPTY_ARRAY = new CachedObject[0];
	/**
	 * A created object is returned so that commitUpdateRequests sets its start version. A deletion
	 * returns nothing, because the object goes away at purgeDeletedObjects.
	 */
	protected CachedObject[] handleObjectUpdateRequest(ObjectUpdateRequest our) {
		if (our.isCreated) {
			return new CachedObject[]{csMng.createNewCachedObject(our.updatedObject)};
		} else {
			csMng.deleteCachedObject(our.updatedObject.myID);
			return EMPTY_ARRAY;
		}
	}	
	/**
	 * Looks the object up by ID in the local structure, not by the read instance. A missing
	 * version throws ObjectVersionNotFoundException; otherwise the read instance checks itself
	 * against the cached version.
	 */
	protected void hCheckVersion(CachedObject vce) throws CacheException {	
		CachedObject coInCache = csMng.getCachedObject(vce.myID);
		if(coInCache.getVersion() == null) {
			throw new ObjectVersionNotFoundException(coInCache);
		}
		vce.checkConflict(coInCache.getVersion());		
	}
	/**
	 * A slot read is validated through its owner's version, so any change to the owner fails the
	 * read.
	 */
	protected void hCheckVersion(CachedSlot vce) throws CacheException {
		hCheckVersion(vce.owner);
	}
}
