/*
 * Serves reads and commits of cached model data (objects, attribute values, association-end
 * instances and slot sizes) from one CacheStructure owned by a CacheStructureManager, while
 * commits go through a CacheCommitManager built on that same manager. Most reads follow one path:
 * fetch the shared entry from csMng, give its version and the caller's private copy to
 * CacheUtils.hCheckConflictAndWriteVersion, then copy contents into the private copy. The public
 * read, commit, compaction and dump methods are synchronized on the instance, so they run one at a
 * time. Construction also registers a SharedCacheOverseer management bean over this cache.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache;

import java.util.List;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.CacheCommitManager;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.CacheStructureManager;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.prefetching.PrefetchingStrategy;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CacheStructure;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedElement;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ObjectQueryDef;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.CacheUtils;
import rs.sol.zaldato.server.server.Wrappers;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class SharedCache implements ISharedCache, ICompactable, IReattachable {

	/**
	 * Points both the commit manager and the prefetching strategy at sc. The fetch strategy is
	 * first unwrapped with Wrappers.unwrapFully and must then be a PrefetchingStrategy, or the
	 * cast throws ClassCastException. Both managers must already exist when this runs.
	 */
	@Override
	public void setMySharedCache (ISharedCache sc) {
		commitMng.sharedCache = sc;
		((PrefetchingStrategy)Wrappers.unwrapFully(csMng.fetchStrategy)).sharedCache = sc;
	}
	/**
	 * Called at the end of commit and of each read that goes to the cache. It is empty here, so a
	 * subclass can override it to observe accesses.
	 */
	public void accessHook() {}
	
	/**
	 * Starts from a new, empty CacheStructure.
	 */
	public SharedCache (ISharedCache sc) {
		this(sc,new CacheStructure());
	}
	
	private long accessCounter = 0L;

	/**
	 * The order matters: the commit manager is built from csMng, and setMySharedCache dereferences
	 * both managers, so it has to come last.
	 */
	public SharedCache (ISharedCache sc, CacheStructure cs) {
		csMng = new CacheStructureManager(sc,cs);
		commitMng = new CacheCommitManager(sc,csMng);
		this.setMySharedCache(sc);

		// Every constructed instance registers its own overseer under the same fixed name, before
		// any subclass constructor body has run.
		new SharedCacheOverseer(this).register();
	}
	
	public CacheStructureManager csMng;
	public CacheCommitManager commitMng; 
	
	/**
	 * Hands the whole log to commitMng and returns true whenever that completes; a failure arrives
	 * only as the thrown exception.
	 */
	@Override
	public synchronized boolean commit(UpdateRequestLog ur) throws CoreActionExecutionFailedException {
		commitMng.commit(ur);
		accessHook();
		return true;
	}

	@Override
	public synchronized void readAssocEndInst(CachedAssocEndInstance aei)
			throws CoreActionExecutionFailedException {
		// The version check runs before loadFrom, so if the check throws, the caller's copy is
		// left unloaded.
		CachedAssocEndInstance caei = csMng.getCachedAssocEndInst(aei.owner.myID,aei.getMyProp(),true);
		CacheUtils.hCheckConflictAndWriteVersion(aei,caei.getVersion());
		aei.loadFrom(caei);
		caei.markAllLinkedObjectsAsRead();
		accessHook();
	}

	@Override
	public synchronized long readAssocEndInstCount(CachedAssocEndInstance aei,
			IObjectID obid) throws CoreActionExecutionFailedException {
		CachedAssocEndInstance caei = csMng.getCachedAssocEndInst(aei.owner.myID,aei.getMyProp());
		// Here the count is taken before the version check, the reverse of readAttrValueCount. A
		// conflict still throws after the count has been computed.
		long count = csMng.getAssociationEndCount(caei,obid);
		CacheUtils.hCheckConflictAndWriteVersion(aei,caei.getVersion());
		accessHook();
		return count;
	}

	@Override
	public synchronized void readAttrValue(CachedAttrValue av) 
			throws CoreActionExecutionFailedException {
		CachedAttrValue cav = csMng.getCachedAttrValue(av.owner.myID,av.getMyProp(),true);
		CacheUtils.hCheckConflictAndWriteVersion(av,cav.getVersion());
		av.copyFrom(cav);
		accessHook();
	}

	@Override
	public synchronized long readAttrValueCount(CachedAttrValue av,
			IDataTypeInstance val) throws CoreActionExecutionFailedException {
		CachedAttrValue cav = csMng.getCachedAttrValue(av.owner.myID,av.getMyProp());
		CacheUtils.hCheckConflictAndWriteVersion(av,cav.getVersion());
		long count = csMng.getAttrValueCount(cav,val);
				
		accessHook();
		return count;
	}

	@Override
	public synchronized CachedObject readObject(IObjectID obid)
			throws CoreActionExecutionFailedException {
		CachedObject cObj = csMng.getCachedObject(obid);
		// Returns a new CachedObject that carries only the id, class and version, not the instance
		// held by the shared structure.
		CachedObject co = new CachedObject(obid,cObj.getMyClass(),cObj.getVersion(),false);
		accessHook();
		return co;
	}

	@Override
	public synchronized void readSlotSize(CachedSlot slt)
			throws CoreActionExecutionFailedException {
		CachedSlot cSlot = csMng.getCachedSlot(slt.owner.myID,slt.getMyProp());
		CacheUtils.hCheckConflictAndWriteVersion(slt,cSlot.getVersion());
		// Only the size is copied into the caller's slot, not its contents.
		slt.setSize(cSlot.getSize());
		accessHook();
	}

	@Override
	public synchronized List<CachedElement> readStructure(ObjectQueryDef qd)
			throws CoreActionExecutionFailedException {
		return null;
	}

	@Override
	public synchronized IObjectID readValueFromAssocEndInstAt(
			CachedAssocEndInstance aei,
			long at) throws CoreActionExecutionFailedException {
	
		/*
		 * Progressive caching of association-end instances
		 */
		CachedAssocEndInstance caei = csMng.getCachedAssocEndInst(aei.owner.myID,aei.getMyProp(),at);
		CacheUtils.hCheckConflictAndWriteVersion(aei,caei.getVersion());
		
		aei.setSize(caei.getSize());
		
		CachedObject linkedObjInCache = caei.getLinkedObjectAt(at);

		// The private copy receives a clone of the linked object, so later changes to it do not
		// reach the shared entry. The id returned is that of the shared object, and the
		// opposite-end position for the same index is copied as well.
		CachedObject objToReturn = linkedObjInCache.makeClone();
		aei.setLinkedObjectAt(objToReturn,at);
		aei.setPositionAtOppositeEnd(at,caei.getPositionAtOppositeEnd(at));

		accessHook();
		return linkedObjInCache.myID;
	}

	@Override
	public synchronized IDataTypeInstance readValueFromAttrValueAt(
			CachedAttrValue av,
			long at) throws CoreActionExecutionFailedException {
		CachedAttrValue cav = csMng.getCachedAttrValue(av.owner.myID,av.getMyProp(),at);
		CacheUtils.hCheckConflictAndWriteVersion(av,cav.getVersion());
		// The same value instance is stored into av and also returned.
		IDataTypeInstance val = cav.getValueAt(at);
		av.setSize(cav.getSize());
		av.setValueAt(val,at);
		
		accessHook();
		return val;
	}

	@Override
	public synchronized CachedObject readObject(CachedObject co)
			throws CoreActionExecutionFailedException {
		// Unlike readObject(IObjectID), this fills the caller's object in place and returns that
		// same object.
		CachedObject cObj = csMng.getCachedObject(co.myID);
		CacheUtils.hCheckConflictAndWriteVersion(co,cObj.getVersion());
		co.setMyClass(cObj.getMyClass());
		accessHook();
		return co;
	}

	@Override
	public void clear() {
		csMng.flush();
	}
	
	@Override
	public CacheStructure getCachedData() {
		// Returns the structure itself, not a copy; the overseer reads through this.
		return csMng.cacheStructure;
	}
	
	/**
	 * Synchronized, so compaction never overlaps a read or a commit. The overseer reaches it
	 * through ICompactable.
	 */
	@Override
	public synchronized void compact() {
		csMng.cacheStructure.compact();
	}
	
	public synchronized void dumpNumberOfDirectInstancesPerClass() {
		csMng.cacheStructure.dumpNumberOfDirectInstancesPerClass();
	}
	
	public synchronized int dumpNumberOfDirectInstancesOfClass(String classFQName) {
		return csMng.cacheStructure.dumpNumberOfDirectInstancesOfClass(classFQName);
	}
	
	public synchronized int dumpNumberOfInstancesOfClass(String classFQName) {
		return csMng.cacheStructure.dumpNumberOfInstancesOfClass(classFQName);
	}
	
	public synchronized void dumpNumberOfInstancesPerClass() {
		csMng.cacheStructure.dumpNumberOfInstancesPerClass();
	}
	
	public synchronized void dumpNumberOfAttributeValuesPerAttribute() {
		// The same CacheStructure method serves both attribute and link dumps, with its two flags
		// swapped: (true,false) here, (false,true) below.
		csMng.cacheStructure.dumpNumberOfSlotValuesPerSlot(true,false);
	}
	
	public synchronized void dumpNumberOfLinksPerAssociationEnd() {
		csMng.cacheStructure.dumpNumberOfSlotValuesPerSlot(false,true);
	}

}
