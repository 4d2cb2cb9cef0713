/*
 * Keeps a per-thread working copy of model objects, attribute values and association links, and
 * records each change and first read into an update request log that is handed to the shared cache
 * at the outermost commit. Reads go through the reading structure manager and, on an element's
 * first access, may add a read request to the log. Writes change the cached structure through the
 * updating manager and append matching requests. A counter tracks nested transactions: only the
 * first open resets the log and the cache, and only a commit at nesting level one sends anything.
 * Rollback discards the log and the cached structure and releases one level.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.threadcache;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.CacheException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.DeletedObjectAccessException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.CacheStructureManager;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.IThreadCacheStructureManagerReading;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.IThreadCacheStructureManagerUpdating;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.stats.CacheStatsTracker;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.AssocEndInstanceReorderRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.AttributeUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.BatchUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CacheStructure;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.LinkUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ObjectUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ReadRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.VersionedCachedElement;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp.ThreadCachePoolManager;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDGenerator;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class ThreadCache implements IThreadCache {

	//the number of the currently opened transactions
	private long openedTransactionsCounter;
	/**
	 * Isolation mode of the outermost transaction, set by openTransaction only when no transaction
	 * is open. When false, noticeRead logs no read requests. Defaults to true.
	 */
	private boolean mainTransactionIsolated = true;
	/**
	 * Source of object IDs, both for converting a stored long into an ID and for minting IDs of
	 * newly created objects; the constructor rejects null.
	 */
	private IObjectIDGenerator idGenerator;
	//stores the last commited log
	private UpdateRequestLog lastCommitedLog;
	/**
	 * Per-class log4j logger, used here only to report a link that destroyLink could not locate.
	 */
	Logger log = Logger.getLogger(this.getClass());
	//the transaction log for the current transaction
	public UpdateRequestLog myLog;

	// The cache structure manager
	public IThreadCacheStructureManagerReading csMngR;
	/**
	 * csMngR and csMngU start as the same CacheStructureManager. When statistics are on, the
	 * constructor replaces csMngR with a tracking wrapper, while csMngU stays the bare manager.
	 */
	public IThreadCacheStructureManagerUpdating csMngU;

	/**
	 * Both trackers are static, so they are shared by every thread cache. They stay null unless
	 * statistics gathering is enabled in Config, so each use below checks for null first.
	 */
	private static TransactionStats statsTracker1;// Tracking number of transactions
	private static CacheStatsTracker statsTracker2;// Tracking number of cache hits/misses

	@Deprecated
	protected IObjectID hCreateObjectId(long id) {
		// Turns the long from getMyID() into an IObjectID; the public operations below use it to
		// look up their cached elements.
		return idGenerator.createObjectIDFromLong(id);
	}

	protected IObjectID generateNewObjectID(IClass cls) {
		// Mints the ID of a fresh object; createClassInstance is its only caller here.
		return idGenerator.createObjectIDForNewObject(cls);
	}

	static {
		// Runs once when the class loads. With statistics enabled, the transaction counter and the
		// cache hit/miss tracker are registered; otherwise both stay null and every stats hook
		// below is skipped.
		if (Config.getInstance().getGatherStats()) {

			statsTracker1 = TransactionStats.INSTANCE;
			statsTracker2 = CacheStatsTracker.createForThreadCacheStuctureManager();

			statsTracker1.register();
			statsTracker2.register();
		}
		else {
			statsTracker1 = null;
			statsTracker2 = null;
		}
	}



	public ThreadCache(IObjectIDGenerator idGenerator) {
		// The shared cache comes from the pool manager singleton rather than from a parameter, so
		// construction fails fast if that cache has not been set up yet.
		ISharedCache sc = ThreadCachePoolManager.INSTANCE.getSharedCache();
		
		if (sc == null)
			throw new IllegalArgumentException("Shared cache is not specified during the initialization of the thread cache!");
		
		if (idGenerator == null) {
			throw new IllegalArgumentException("idGenerator is null");
		}

		// Each thread cache gets its own new CacheStructure backed by the shared cache. The same
		// manager object serves both the reading and the updating interface.
		CacheStructureManager csMng = new CacheStructureManager(sc, new CacheStructure());
		csMngR = csMng;
		if (statsTracker2 != null) {
			// With statistics on, reads are counted by wrapping the reading view and misses by
			// wrapping the manager's fetch strategy; the updating view is not wrapped.
			csMngR = statsTracker2.createReadTracker(csMngR);
			csMng.fetchStrategy = statsTracker2.createMissTracker(csMng.fetchStrategy);
		}
		csMngU = csMng;
		this.idGenerator = idGenerator;
	}

	public UpdateRequestLog getUpdateRequestLog() {

		// Returns the log kept by saveCurrentLog at the last outermost commit, which is stored
		// only when GUI notifications are enabled. Otherwise, or before any such commit, the
		// caller gets a new empty log.
		if (lastCommitedLog != null)
			return lastCommitedLog;
		else
			return newUpdateRequestLog();
	}

	//gets the current transaction log or
	//if its null then creates a new one
	protected UpdateRequestLog getMyLog() {
		// Operations run outside an open transaction still get a log this way; openTransaction
		// replaces it with a new one when the first level opens.
		if (myLog == null)
			myLog = newUpdateRequestLog();
		return myLog;
	}

	//nullifies the current transaction log
	protected void hClearLog() {
		myLog = null;
	}

	public Version readVersion(IClassInstance inst) {
		// The lookup goes through getCachedObject, so asking for a version also counts as a first
		// read of the object.
		CachedObject obj = getCachedObject(hCreateObjectId(inst.getMyID()));
		return obj.getVersion();
	}

	public void ThreadCache(ISharedCache sc) {
		throw new RuntimeException("Not Implemented");
	}

	public CachedObject getCachedObject(IObjectID objId) throws CoreActionExecutionFailedException {
		// The isRead flag makes the read request a one-time event per cached object, so repeated
		// lookups of the same object add nothing more to the log.
		CachedObject co = csMngR.getCachedObject(objId);

		if (!co.isRead) {
			noticeRead(co);
			co.isRead = true;
		}
		return co;
	}

	@Override
	public boolean exists(IObjectID objID) {
		try {
			CachedObject co = csMngR.getCachedObject(objID);
			if (co != null)
				return true;
			else
				return false;
		} catch (ObjectNotFoundException e) {
			return false;

		} catch (DeletedObjectAccessException e) {
			return false;
		}
	}

	public boolean isOutermostTransaction() {
		// Exactly one open level means the caller is the outermost transaction. Example: open,
		// open gives 2; the inner commit sees 2 and only releases a level, then the outer commit
		// sees 1 and sends the log.
		if (openedTransactionsCounter == 1)
			return true;
		else
			return false;
	}

	protected boolean hasOpenedTransactions() {
		if (openedTransactionsCounter > 0)
			return true;
		else
			return false;

	}
	protected void hTransactionRealesed() {
		// Guarded so that an extra release leaves the counter at zero instead of making it
		// negative.
		if (openedTransactionsCounter > 0)
			openedTransactionsCounter--;
	}

	protected void hTranscationOpened() {
		openedTransactionsCounter++;
	}

	protected void hClearCache() {
		// Drops the current log and empties the cached structure; rollback relies on this to
		// discard every uncommitted change.
		hClearLog();
		hClearCachedItems();
		csMngU.flush();
	}

	protected void hClearCachedItems() {

		csMngU.flush();
	}

	@Override
	public void addValueToClassInstanceAssociationEndAt(IAssociationEndInstance ae, IClassInstance val, long at) throws CoreActionExecutionFailedException {

		// If the linked instance has its own instance of the opposite end, a bidirectional link is
		// created and appended at the far end (-1); otherwise only this end records the link.
		IAssociationEndInstance aei2 = val.getAssociationEndInstance(ae.getOpposite());

		if (aei2 != null)
			createLink(ae, val.getAssociationEndInstance(ae.getOpposite()), at, -1);
		else {
			createUnidirectionalLink(ae, val, at);
		}
	}

	@Override
	public void addValueToClassInstanceAttributeValueAt(IAttributeValue av, IDataTypeInstance val, long at) throws CoreActionExecutionFailedException {
		CachedAttrValue cav = hGetCachedAttrValue(hCreateObjectId(av.getOwnerInstance().getMyID()), av.getProperty(), true);

		// -1 means append: with three values present, at becomes 3.
		if (at == -1)
			at = cav.getSize();

		cav.addValueAt(val, at);
		cav.isModified = true;

		// Attribute changes on an object created in this transaction are not logged as separate
		// requests; for such an object only the create request from createClassInstance is in the
		// log. The slot is still marked modified either way.
		if (ThreadCachePoolManager.makeUpdateRequests && isNotNew(cav.owner)) {
			AttributeUpdateRequest attribUpdateRequest = AttributeUpdateRequest.newAddValueAtAttributeRequest(cav, val, at);

			getMyLog().addUpdateRequest(attribUpdateRequest);
		}
	}

	@Override
	public void clearClassInstanceAssociationEnd(IAssociationEndInstance ae) throws CoreActionExecutionFailedException {

		CachedAssocEndInstance cae = hGetCachedAssocEndInst(hCreateObjectId(ae.getOwnerInstance().getMyID()), ae.getProperty(), true);
		CachedObject linkedObj;

		IProperty opposite = ae.getOpposite();

		// Walks from the last link down to index 0, so removing a link never shifts the indices
		// still to be visited. Example: with links at 0, 1 and 2, removing 2 first leaves 0 and 1
		// in place.
		for (long at = cae.getSize() - 1; at >= 0; at--) {
			linkedObj = cae.getLinkedObjectAt(at);

			// A navigable opposite end means the linked object holds a mirror entry, which is
			// located and removed together with this one; otherwise only this end changes.
			if (opposite.isNavigable()) {
				CachedAssocEndInstance oppositeCAEI = hGetCachedAssocEndInst(linkedObj.myID, opposite, true);
				Long idxOfCaeInLinkedObj = hGetPositionAtOppositeEnd(cae, at, oppositeCAEI);

				hDestroyLink(cae, at, oppositeCAEI, idxOfCaeInLinkedObj);
			}
			else {
				hDestroyUnidirectionalLink(cae, linkedObj);
			}
		}

		cae.isModified = true;
	}


	@Override
	public void clearClassInstanceAttributeValue(IAttributeValue av) throws CoreActionExecutionFailedException {
		// Passes false as the third argument, where most reading paths pass true; the current
		// values are dropped by clear() right afterwards.
		CachedAttrValue cAttrVal = hGetCachedAttrValue(hCreateObjectId(av.getOwnerInstance().getMyID()), av.getProperty(), false);
		cAttrVal.clear();
		cAttrVal.isModified = true;

		if (ThreadCachePoolManager.makeUpdateRequests && isNotNew(cAttrVal.owner)) {
			AttributeUpdateRequest attribUpdateRequest =
					AttributeUpdateRequest.newClearAttributeRequest(cAttrVal);

			getMyLog().addUpdateRequest(attribUpdateRequest);
		}
	}

	protected void saveCurrentLog() {
		// The finished log is kept for getUpdateRequestLog only when GUI notifications are
		// enabled.
		if (ThreadCachePoolManager.useGUINotifications)
			lastCommitedLog = getMyLog();
	}

	@Override
	public void commit() throws CoreActionExecutionFailedException {
		// Committing with no open level is an error and leaves the counter untouched.
		if (!hasOpenedTransactions())
			throw new CoreActionExecutionFailedException("There is no opened transactions to commit.");

		// failed keeps the finally block from releasing a level a second time, because rollback
		// already releases one.
		boolean failed = false;
		try {
			// Nested commits only release their level; all the work is done by the outermost
			// commit.
			if (isOutermostTransaction()) {
				// When per-operation requests are turned off, the log instead receives a single
				// batch request carrying every cached object and the deleted objects of this
				// structure.
				if (!ThreadCachePoolManager.makeUpdateRequests) {
					BatchUpdateRequest bar = new BatchUpdateRequest();
					bar.allObjects = csMngR.getCacheStructure().getAllObjects();
					bar.deletedObjects = csMngR.getCacheStructure().getDeletedObjects();


					getMyLog().addUpdateRequest(bar);
				}

				//calls the shared cache commit method if the log is not marked as empty
				if (getMyLog().hasItemsToCommit()) {
					// Transaction statistics count only commits that actually send a log to the
					// shared cache.
					if (statsTracker1 != null)
						statsTracker1.onCommit(this);

					ThreadCachePoolManager.INSTANCE.getSharedCache()
						.commit(getMyLog());
				}

				// The local structure is flushed after the send, as openTransaction and rollback
				// also do.
				csMngU.flush();

				// The log is saved before it is cleared, because saveCurrentLog reads it through
				// getMyLog; in the other order a new empty log would be saved instead.
				saveCurrentLog();
				hClearLog();
			}
		} catch (CoreActionExecutionFailedException e) {
			failed = true;
			rollback();
			throw e;
		} catch (Exception e) {
			failed = true;
			rollback();
			throw new CoreActionExecutionFailedException(e);
		} finally {
			if (!failed) {
				hTransactionRealesed();
			}
		}
	}

	@Override
	public void copyClassInstanceAssociationEnd(IAssociationEndInstance aeTo, IAssociationEndInstance aeFrom) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("The operation is not implemented yet.");		
	}

	@Override
	public void copyClassInstanceAttributeValue(IAttributeValue avTo, IAttributeValue avFrom) throws CoreActionExecutionFailedException {

		throw new UnsupportedOperationException("The operation is not implemented yet.");		
	}

	@Override
	public IObjectID createClassInstance(IClass cls) throws CoreActionExecutionFailedException {

		// The object is registered in the local structure first, then flagged modified and new;
		// the new flag keeps later attribute changes on it out of the log (see isNotNew).
		CachedObject co = new CachedObject(generateNewObjectID(cls), cls);
		csMngU.incorporateStructure(co);
		co.isRead = true; // When a new objects is created, the new object is considered to be read.
		co.isModified = true;

		co.markAsNew();

		if (ThreadCachePoolManager.makeUpdateRequests) {
			ObjectUpdateRequest objUpdateReq = ObjectUpdateRequest.newCreateObjectRequest(co);

			getMyLog().addUpdateRequest(objUpdateReq);
		}

		return co.myID;
	}

	protected void hCreateLink(CachedAssocEndInstance cae1, CachedAssocEndInstance cae2, long at1, long at2) {

		// -1 at either end means append at that end; resolving it first gives concrete positions
		// to both the logged request and the structure change. Example: an end holding 2 links
		// gets at1 = 2.
		if (at1 == -1)
			at1 = cae1.getSize();

		if (at2 == -1)
			at2 = cae2.getSize();

		if (ThreadCachePoolManager.makeUpdateRequests) {
			LinkUpdateRequest linkUpdateRequest =
					LinkUpdateRequest.newCreateLinkRequest(cae1, cae2, cae1.owner, cae2.owner, at1, at2);
			getMyLog().addUpdateRequest(linkUpdateRequest);
		}

		// Both ends change in one manager call, and both slots are flagged modified so the commit
		// sees them.
		csMngU.createLink(cae1, at1, cae2, at2);

		cae1.isModified = true;
		cae2.isModified = true;
	}

	protected void hCreateUnidirectionalLink(CachedAssocEndInstance cae, CachedObject objToAdd, long at1) throws CoreActionExecutionFailedException {
		// There is no opposite end instance here, so the request carries null for it and the
		// target object itself as the second owner.
		if (ThreadCachePoolManager.makeUpdateRequests) {
			LinkUpdateRequest linkUpdateRequest =
					LinkUpdateRequest.newCreateLinkRequest(cae, null, cae.owner, objToAdd, at1, -1 /*which is IRRELEVANT*/);

			getMyLog().addUpdateRequest(linkUpdateRequest);
		}

		csMngU.createUnidirectionalLink(cae, objToAdd, at1);
		cae.isModified = true;
	}

	protected void createUnidirectionalLink(IAssociationEndInstance aei1, IClassInstance objToAdd, long at1) throws CoreActionExecutionFailedException {
		CachedAssocEndInstance cae = hGetCachedAssocEndInst(hCreateObjectId(aei1.getOwnerInstance().getMyID()), aei1.getProperty(), true);

		if (at1 == -1)
			at1 = cae.getSize();

		// Resolving the target through getCachedObject also logs its first read.
		CachedObject co = getCachedObject(hCreateObjectId(objToAdd.getMyID()));

		hCreateUnidirectionalLink(cae, co, at1);
	}

	protected void hDestroyUnidirectionalLink(CachedAssocEndInstance cae, CachedObject objToRemove) {
		// Only the first occurrence is removed. If the object is not linked (-1), nothing is
		// logged and the slot stays unmodified.
		long removeAt = cae.firstIndexOfLinkedObject(objToRemove);

		if (removeAt != -1) {
			if (ThreadCachePoolManager.makeUpdateRequests) {
				LinkUpdateRequest linkUpdateRequest =
						LinkUpdateRequest.newDestroyLinkRequest(cae, null, cae.owner, objToRemove, removeAt, -1);
				getMyLog().addUpdateRequest(linkUpdateRequest);
			}

			csMngU.destroyUnidirectionalLink(cae, removeAt);
			cae.isModified = true;
		}
	}

	@Override
	public void createLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2, long at1, long at2) throws CoreActionExecutionFailedException {

		// Both ends are looked up with true as the third argument; -1 positions are turned into
		// appends in hCreateLink.
		CachedAssocEndInstance cae1 =
				hGetCachedAssocEndInst(hCreateObjectId(aei1.getOwnerInstance().getMyID()), aei1.getProperty(), true);

		CachedAssocEndInstance cae2 =
				hGetCachedAssocEndInst(hCreateObjectId(aei2.getOwnerInstance().getMyID()), aei2.getProperty(), true);

		hCreateLink(cae1, cae2, at1, at2);
	}

	@Override
	public void destroyClassInstance(IClassInstance ci) throws CoreActionExecutionFailedException {
		// Only an object the manager actually removed is marked modified and logged; a null result
		// leaves the log unchanged.
		CachedObject removedObj = csMngU.deleteCachedObject(hCreateObjectId(ci.getMyID()));

		if (removedObj != null) {
			removedObj.isModified = true;

			if (ThreadCachePoolManager.makeUpdateRequests) {
				ObjectUpdateRequest objUpdateReq =
						ObjectUpdateRequest.newDeleteObjectRequest(removedObj);

				getMyLog().addUpdateRequest(objUpdateReq);
			}
		}
	}

	protected void hDestroyLink(CachedAssocEndInstance cae1, long at1, CachedAssocEndInstance cae2, long at2)
			throws CoreActionExecutionFailedException {
		// Both positions are used as given here, so callers resolve any -1 before calling.
		if (ThreadCachePoolManager.makeUpdateRequests) {
			LinkUpdateRequest linkUpdateRequest =
					LinkUpdateRequest.newDestroyLinkRequest(cae1, cae2, cae1.owner, cae2.owner, at1, at2);

			getMyLog().addUpdateRequest(linkUpdateRequest);
		}


		csMngU.destroyLink(cae1, at1, cae2, at2);

		cae1.isModified = true;
		cae2.isModified = true;
	}

	@Override
	public void destroyLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2, long at1, long at2) throws CoreActionExecutionFailedException {

		CachedAssocEndInstance cae1 =
				hGetCachedAssocEndInst(hCreateObjectId(aei1.getOwnerInstance().getMyID()), aei1.getProperty(), true);

		CachedAssocEndInstance cae2 =
				hGetCachedAssocEndInst(hCreateObjectId(aei2.getOwnerInstance().getMyID()), aei2.getProperty(), true);

		// Fills in an unknown position from the known one. Example: at1 = 2 and at2 = -1 looks up
		// where, at the second end, the object at index 2 of the first end points back.
		if (at1 != -1 && at2 == -1)
			at2 = hGetPositionAtOppositeEnd(cae1, at1, cae2);
		else if (at1 == -1 && at2 != -1)
			at1 = hGetPositionAtOppositeEnd(cae2, at2, cae1);
		else if (at1 == -1 && at2 == -1) {
			// With both positions unknown, the first link from cae1 to cae2's owner is tried; if
			// there is none, the search is repeated from cae2's side.
			at1 = cae1.firstIndexOfLinkedObject(cae2.owner);

			if (at1 != -1)
				at2 = hGetPositionAtOppositeEnd(cae1, at1, cae2);
			else {
				at2 = cae2.firstIndexOfLinkedObject(cae1.owner);

				if (at2 != -1)
					at1 = hGetPositionAtOppositeEnd(cae2, at2, cae1);
			}
		}

		// If the link cannot be located, nothing changes and the miss is only written to the
		// logger at info level.
		if (at1 != -1 && at2 != -1)
			hDestroyLink(cae1, at1, cae2, at2);
		else
			log.info("Link does not exist!");
	}

	@Override
	public void openTransaction() throws CacheException {

		// The form without an argument opens an isolated transaction.
		openTransaction(true);
	}

	@Override
	public void openTransaction(boolean isolated) throws CacheException {

		// Only the outermost open sets the isolation mode, starts a new log and flushes the cached
		// items; nested opens just raise the counter and keep these.
		if (!hasOpenedTransactions()) {
			mainTransactionIsolated = isolated;
			myLog = newUpdateRequestLog();

			hClearCachedItems();
		}
		hTranscationOpened();

	}

	protected void markLinkedObjectsAsRead(CachedAssocEndInstance cae) {
		// A null value list means no linked objects are held, so there is nothing to mark.
		if (cae.values == null)
			return;

		for (CachedObject co: cae.values) {
			// Null entries are skipped, and each object not yet read gets one read request, the
			// same way getCachedObject handles it.
			if (co != null && !co.isRead) {
				noticeRead(co);
				co.isRead = true;
			}
		}
	}

	@Override
	public List<IObjectID> readClassInstanceAssociationEnd(IAssociationEndInstance ae) throws CoreActionExecutionFailedException {
		CachedAssocEndInstance cae = hGetCachedAssocEndInst(hCreateObjectId(ae.getOwnerInstance().getMyID()),
				ae.getProperty(), true);

		// The ID list is taken first, then each linked object is recorded as read for this
		// transaction.
		List<IObjectID> resultObjs = cae.objectIDs();

		markLinkedObjectsAsRead(cae);

		return resultObjs;
	}

	@Override
	public long readClassInstanceAssociationEndCount(IAssociationEndInstance ae, IClassInstance val) throws CoreActionExecutionFailedException {
		CachedAssocEndInstance cae = hGetCachedAssocEndInst(hCreateObjectId(ae.getOwnerInstance().getMyID()),
				ae.getProperty(), true);

		IObjectID id = hCreateObjectId(val.getMyID());
		// Counts the occurrences of the given object's ID at this end.
		long result = cae.count(id);

		return result;
	}

	@Override
	public long readClassInstanceAssociationEndSize(IAssociationEndInstance ae) throws CoreActionExecutionFailedException {
		// Uses the two-argument lookup, as readClassInstanceAttributeValueSize does, while the
		// other reads pass true.
		CachedAssocEndInstance cae = hGetCachedAssocEndInst(hCreateObjectId(ae.getOwnerInstance().getMyID()), ae.getProperty());

		return cae.getSize();
	}

	@Override
	public List<IDataTypeInstance> readClassInstanceAttributeValue(IAttributeValue av) throws CoreActionExecutionFailedException {
		CachedAttrValue cav = hGetCachedAttrValue(hCreateObjectId(av.getOwnerInstance().getMyID()), av.getProperty(), true);

		List<IDataTypeInstance> values = cav.values();
		// A null value list is returned as an immutable empty list, so callers never receive null.
		if (values == null)
			return Collections.emptyList();

		return values;
	}

	@Override
	public long readClassInstanceAttributeValueCount(IAttributeValue av, IDataTypeInstance val) throws CoreActionExecutionFailedException {
		CachedAttrValue cav = hGetCachedAttrValue(hCreateObjectId(av.getOwnerInstance().getMyID()), av.getProperty(), true);
		long result = cav.count(val);

		return result;
	}


	@Override
	public long readClassInstanceAttributeValueSize(IAttributeValue av) throws CoreActionExecutionFailedException {
		CachedAttrValue cav = hGetCachedAttrValue(hCreateObjectId(av.getOwnerInstance().getMyID()), av.getProperty());

		return cav.getSize();
	}

	@Override
	public IObjectID readValueFromClassInstanceAssociationEndAt(IAssociationEndInstance ae, long at) throws CoreActionExecutionFailedException {
		// Uses the positional lookup overload with the requested index.
		CachedAssocEndInstance cae = hGetCachedAssocEndInst(hCreateObjectId(ae.getOwnerInstance().getMyID()),
				ae.getProperty(), at);

		IObjectID result = cae.getLinkedObjectAt(at).myID;

		cae.getLinkedObjectAt(at).isRead = true;
		return result;
	}

	@Override
	public IDataTypeInstance readValueFromClassInstanceAttributeValueAt(IAttributeValue av, long at) throws CoreActionExecutionFailedException {
		// Uses the positional lookup overload with the requested index, then returns the value
		// stored there.
		CachedAttrValue cav = hGetCachedAttrValue(hCreateObjectId(av.getOwnerInstance().getMyID()), av.getProperty(), at);
		IDataTypeInstance val = cav.getValueAt(at);
		return val;		
	}

	@Override
	public void removeOneValueFromClassInstanceAssociationEnd(IAssociationEndInstance ae, IClassInstance val) throws CoreActionExecutionFailedException {
		CachedAssocEndInstance cae = hGetCachedAssocEndInst(hCreateObjectId(ae.getOwnerInstance().getMyID()), ae.getProperty(), true);

		// Whether the value has an instance of the opposite end decides between a bidirectional
		// and a unidirectional removal.
		IAssociationEndInstance aeOpposite = val.getAssociationEndInstance(ae.getOpposite());

		if (aeOpposite != null) {
			CachedAssocEndInstance objToRemoveAEI = hGetCachedAssocEndInst(hCreateObjectId(val.getMyID()),
					ae.getOpposite(), true);

			// Only the first link to that object is removed; with no link (-1) nothing changes.
			long idx = cae.firstIndexOfLinkedObject(objToRemoveAEI.owner);

			if (idx != -1) {
				Long idxOpposite = hGetPositionAtOppositeEnd(cae, idx, objToRemoveAEI);
				hDestroyLink(cae, idx, objToRemoveAEI, idxOpposite);
			}
		}
		else {
			CachedObject objToRemove = getCachedObject(hCreateObjectId(val.getMyID()));
			hDestroyUnidirectionalLink(cae, objToRemove);
		}
	}

	@Override
	public void removeOneValueFromClassInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val) throws CoreActionExecutionFailedException {
		CachedAttrValue cav = hGetCachedAttrValue(hCreateObjectId(av.getOwnerInstance().getMyID()), av.getProperty(), true);
		// removeFirst returns -1 when the value is absent; the slot then stays unmodified and
		// nothing is logged.
		long idxRemoved = cav.removeFirst(val);

		if (idxRemoved == -1) return;

		cav.isModified = true;

		if (ThreadCachePoolManager.makeUpdateRequests && isNotNew(cav.owner)) {
			AttributeUpdateRequest attributeUpdateRequest =
					AttributeUpdateRequest.newRemoveOneValueAttributeRequest(cav, val);

			getMyLog().addUpdateRequest(attributeUpdateRequest);
		}
	}



	@Override
	public void removeValueFromClassInstanceAssociationEnd(IAssociationEndInstance ae, IClassInstance val) throws CoreActionExecutionFailedException {
		CachedAssocEndInstance cae = hGetCachedAssocEndInst(hCreateObjectId(ae.getOwnerInstance().getMyID()), ae.getProperty(), true);
		CachedObject objToBeRemoved = getCachedObject(hCreateObjectId(val.getMyID()));
		IAssociationEndInstance aeiOpposite = val.getAssociationEndInstance(ae.getOpposite());
		CachedObject linkedObj;

		// Walks backward, so every link to the object is removed without disturbing the indices
		// not yet visited.
		for (long at = cae.getSize()-1; at >= 0; at--)
		{
			linkedObj = cae.getLinkedObjectAt(at);

			if (linkedObj != null && linkedObj.equals(objToBeRemoved)) {
				if (aeiOpposite != null) {
					CachedAssocEndInstance linkedObjAEI = hGetCachedAssocEndInst(linkedObj.myID,
							aeiOpposite.getProperty(), true);
					hDestroyLink(cae, at, linkedObjAEI, hGetPositionAtOppositeEnd(cae, at, linkedObjAEI));
				}
				else {
					hDestroyUnidirectionalLink(cae, objToBeRemoved);
				}
			}
		}
	}

	@Override
	public IObjectID removeValueFromClassInstanceAssociationEndAt(IAssociationEndInstance ae, long at) throws CoreActionExecutionFailedException {

		CachedAssocEndInstance cae1 =
				hGetCachedAssocEndInst(hCreateObjectId(ae.getOwnerInstance().getMyID()), ae.getProperty(), at);

		IProperty opposite = ae.getOpposite();

		// -1 means the last link: with four links, at becomes 3. The removed object's ID is
		// returned.
		if (at == -1)
			at = cae1.getSize() - 1;

		CachedObject objToRemove = cae1.getLinkedObjectAt(at);
		if (opposite.isNavigable()) {
			CachedAssocEndInstance objToRemoveAEI = hGetCachedAssocEndInst(objToRemove.myID, ae.getOpposite(), true);

			Long idxAtOpposite = hGetPositionAtOppositeEnd(cae1, at, objToRemoveAEI);

			hDestroyLink(cae1, at, objToRemoveAEI, idxAtOpposite);
		}
		else {
			hDestroyUnidirectionalLink(cae1, objToRemove);
		}

		return objToRemove.myID;
	}

	@Override
	public void removeValueFromClassInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val) throws CoreActionExecutionFailedException {

		CachedAttrValue cav = hGetCachedAttrValue(hCreateObjectId(av.getOwnerInstance().getMyID()), av.getProperty(), true);
		// Removes every occurrence of the value; zero removals leave the slot unmodified and
		// unlogged.
		long countRemoved = cav.removeAll(val);

		if (countRemoved == 0)
			return;

		cav.isModified = true;

		if (ThreadCachePoolManager.makeUpdateRequests && isNotNew(cav.owner)) {
			AttributeUpdateRequest attribUpdateRequest =
					AttributeUpdateRequest.newRemoveValueAttributeRequest(cav, val);

			getMyLog().addUpdateRequest(attribUpdateRequest);
		}
	}

	@Override
	public void removeValueFromClassInstanceAttributeValueAt(IAttributeValue av, long at) throws CoreActionExecutionFailedException {

		CachedAttrValue cav = hGetCachedAttrValue(hCreateObjectId(av.getOwnerInstance().getMyID()), av.getProperty(), true);

		// -1 means the last value: with three values, index 2 is removed.
		if (at == -1)
			at = cav.getSize()-1;

		cav.removeValueAt(at);
		cav.isModified = true;

		if (ThreadCachePoolManager.makeUpdateRequests && isNotNew(cav.owner)) {
			AttributeUpdateRequest attribUpdateRequest =
					AttributeUpdateRequest.newRemoveValueAtAttributeRequest(cav, at);

			getMyLog().addUpdateRequest(attribUpdateRequest);
		}
	}

	@Override
	public void reorderValuesInClassInstanceAssociationEnd(IAssociationEndInstance ae, long at1, long at2) throws CoreActionExecutionFailedException {
		// Equal positions are a no-op and nothing is logged.
		if (at1 == at2)
			return;

		CachedAssocEndInstance cae = hGetCachedAssocEndInst(hCreateObjectId(ae.getOwnerInstance().getMyID()), ae.getProperty(), true);
		csMngU.reorderValuesInAssocEndInst(cae, at1, at2);

		cae.isModified = true;

		// Unlike attribute changes, reorder requests for association ends are logged even when the
		// owner is new.
		if (ThreadCachePoolManager.makeUpdateRequests) {
			AssocEndInstanceReorderRequest aeiReorderRequest =
					AssocEndInstanceReorderRequest.newRequest(cae, at1, at2);

			getMyLog().addUpdateRequest(aeiReorderRequest);
		}
	}

	protected boolean isNotNew(CachedObject co) {
		// Keeps attribute requests for objects created in this transaction out of the log.
		return !co.isNew();
	}

	@Override
	public void reorderValuesInClassInstanceAttributeValue(IAttributeValue av, long at1, long at2) throws CoreActionExecutionFailedException {
		if (at1 == at2)
			return;

		CachedAttrValue cav = hGetCachedAttrValue(hCreateObjectId(av.getOwnerInstance().getMyID()), av.getProperty(), true);

		// -1 stands for the last position at either index. Example: with five values, at1 = 1 and
		// at2 = -1 swap indices 1 and 4.
		if (at1 == -1)
			at1 = cav.getSize() - 1;

		if (at2 == -1)
			at2 = cav.getSize() - 1;

		IDataTypeInstance val1 = cav.getValueAt(at1);
		IDataTypeInstance val2 = cav.getValueAt(at2);

		// Both values are read before either write, so the two set calls perform a swap.
		cav.setValueAt(val1, at2);
		cav.setValueAt(val2, at1);
		cav.isModified = true;

		if (ThreadCachePoolManager.makeUpdateRequests && isNotNew(cav.owner)) {
			AttributeUpdateRequest attribUpdateRequest =
					AttributeUpdateRequest.newReorderValuesAttributeRequest(cav, at1, at2);

			getMyLog().addUpdateRequest(attribUpdateRequest);
		}
	}

	@Override
	public void replaceValueInClassInstanceAssociationEnd(IAssociationEndInstance ae, IClassInstance val, IClassInstance newVal)
			throws CoreActionExecutionFailedException {
		CachedAssocEndInstance cae = hGetCachedAssocEndInst(hCreateObjectId(ae.getOwnerInstance().getMyID()), ae.getProperty(), true);
		CachedObject objToBeReplaced = getCachedObject(hCreateObjectId(val.getMyID()));

		CachedAssocEndInstance replacedObjCae = null;

		if (val.getAssociationEndInstance(ae.getOpposite()) != null)
			replacedObjCae = hGetCachedAssocEndInst(objToBeReplaced.myID, ae.getOpposite(), true);

		// The indices are taken before any link is destroyed, and links are destroyed from the
		// last index down. The replacement is then linked at those same positions, appended at
		// the end of the replacement's opposite end.
		List<Long> indexesOfObjToBeReplaced = cae.indexesOfObject(objToBeReplaced);

		for (int k = indexesOfObjToBeReplaced.size() - 1; k >= 0; k--) {
			Long i = indexesOfObjToBeReplaced.get(k);
			// Without an opposite end instance, each pass removes the first remaining occurrence
			// through hDestroyUnidirectionalLink.
			if (replacedObjCae != null)
				hDestroyLink(cae, i, replacedObjCae, hGetPositionAtOppositeEnd(cae, i, replacedObjCae));
			else
				hDestroyUnidirectionalLink(cae, objToBeReplaced);
		}

		CachedObject replacementObj = getCachedObject(hCreateObjectId(newVal.getMyID()));

		CachedAssocEndInstance replacementCae = null;
		if (newVal.getAssociationEndInstance(ae.getOpposite()) != null)
			replacementCae = hGetCachedAssocEndInst(replacementObj.myID, ae.getOpposite(), true);

		// Inserting in ascending order puts the replacement back at each saved position. Example:
		// saved indices 1 and 3 get the replacement at 1, then at 3, once both old links are gone.
		for (Long i:indexesOfObjToBeReplaced)
			if (replacementCae != null)
				hCreateLink(cae, replacementCae, i, -1);
			else
				hCreateUnidirectionalLink(cae, replacementObj, i);
	}

	@Override
	public void replaceValueInClassInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val, IDataTypeInstance newVal)
			throws CoreActionExecutionFailedException {
		CachedAttrValue cav = hGetCachedAttrValue(hCreateObjectId(av.getOwnerInstance().getMyID()), av.getProperty(), true);
		// Zero replacements leave the slot unmodified and nothing is logged.
		long numReplaced = cav.replaceValue(val, newVal);
		if (numReplaced == 0)
			return;

		cav.isModified = true;

		if (ThreadCachePoolManager.makeUpdateRequests && isNotNew(cav.owner)) {
			AttributeUpdateRequest attribUpdateRequest = AttributeUpdateRequest.newReplaceValueAttributeRequest(cav, val, newVal);
			getMyLog().addUpdateRequest(attribUpdateRequest);
		}
	}

	@Override
	public void rollback() throws CoreActionExecutionFailedException {
		// At rollback we clean the cache.

		hClearCache();
		// The whole cache and log are discarded, but only one nesting level is released.
		hTransactionRealesed();

	}

	@Override
	public void setClassInstanceAssociationEnd(IAssociationEndInstance ae, List<IClassInstance> val) throws CoreActionExecutionFailedException {
		// The end is emptied first, then the new values are added at positions 0, 1, 2 and so on,
		// each through the same path as a single add.
		clearClassInstanceAssociationEnd(ae);

		long idx = 0;
		for (IClassInstance v:val) {
			addValueToClassInstanceAssociationEndAt(ae, v, idx);
			idx++;
		}
	}

	@Override
	public void setClassInstanceAttributeValue(IAttributeValue av, List<IDataTypeInstance> val) throws CoreActionExecutionFailedException {
		// Passes false as the third argument, as clearClassInstanceAttributeValue does, since the
		// whole value list is replaced.
		CachedAttrValue cav = hGetCachedAttrValue(hCreateObjectId(av.getOwnerInstance().getMyID()), av.getProperty(), false);
		cav.setValues(val);
		cav.isModified = true;

		if (ThreadCachePoolManager.makeUpdateRequests && isNotNew(cav.owner)) {
			AttributeUpdateRequest attribUpdateRequest =
					AttributeUpdateRequest.newSetAttributeRequest(cav, val);
			getMyLog().addUpdateRequest(attribUpdateRequest);
		}
	}

	protected boolean isIsolationRequired() {
		// Reports the mode chosen by the outermost openTransaction.
		return mainTransactionIsolated;
	}

	// Builds a read request for an element that is neither new nor unversioned and adds it to
	// the transaction log.
	protected ReadRequest noticeRead(VersionedCachedElement vce)  {

		// Read requests are only logged for isolated transactions while per-operation requests are
		// enabled; otherwise null is returned and nothing is recorded.
		if ((mainTransactionIsolated && ThreadCachePoolManager.makeUpdateRequests)) {
			ReadRequest readRequest = null;

			if (vce instanceof CachedObject) {
				CachedObject obj = (CachedObject)vce;

				if (!obj.isNew() && (obj.getVersion() != null)) {
					readRequest = ReadRequest.newReadRequest(vce);
					// Object reads are flagged so they can be told apart from slot reads, which go
					// through the else branch.
					readRequest.isObjectRead = true;
					getMyLog().addReadRequest(readRequest);
				}
			}
			else {
				// Any element that is not a CachedObject is treated as a slot, and the newness and
				// version checks are made on its owner.
				CachedSlot slot = (CachedSlot)vce;
				if (!slot.owner.isNew && (slot.owner.getVersion() != null)) {
					readRequest = ReadRequest.newReadRequest(vce);
					getMyLog().addReadRequest(readRequest);
				}
			}
			return readRequest;
		}
		return null;
	}

	// retrieves and notices reads for the associationEnd
	protected CachedAssocEndInstance hGetCachedAssocEndInst(IObjectID objId, IProperty property, boolean toLoadValues) {
		// On the first access a read request is logged for the slot only; its owner is flagged
		// read without a read request of its own.
		CachedAssocEndInstance cae = csMngR.getCachedAssocEndInst(objId, property, toLoadValues);

		if (!cae.isRead) {
			noticeRead(cae);
			cae.isRead = true;
			if (cae.owner!=null)
				cae.owner.isRead = true;
		}

		return cae;
	}

	// retrieves and notices reads for the associationEnd
	protected CachedAssocEndInstance hGetCachedAssocEndInst(IObjectID objId, IProperty property) {
		// Same first-access handling as the overload above, using the two-argument lookup of the
		// manager.
		CachedAssocEndInstance cae = csMngR.getCachedAssocEndInst(objId, property);

		if (!cae.isRead) {
			noticeRead(cae);
			cae.isRead = true;
			if (cae.owner!=null)
				cae.owner.isRead = true;
		}

		return cae;
	}

	// retrieves and notices reads for the first access of the cae 
	protected CachedAssocEndInstance hGetCachedAssocEndInst(IObjectID objId, IProperty property, long posToLoad) {
		// Same first-access handling, with a lookup for the given position.
		CachedAssocEndInstance cae = csMngR.getCachedAssocEndInst(objId, property, posToLoad);

		if (!cae.isRead) {
			noticeRead(cae);
			cae.isRead = true;
			if (cae.owner != null)
				cae.owner.isRead = true;
		}

		return cae;
	}

	// retrieves and notices reads for the attribute
	protected CachedAttrValue hGetCachedAttrValue(IObjectID objId, IProperty property, boolean toLoadValues) {
		// Attribute counterpart of the association-end lookup: the first access logs a read for
		// the slot and flags its owner read.
		CachedAttrValue cav = csMngR.getCachedAttrValue(objId, property, toLoadValues); 

		if (!cav.isRead) {
			noticeRead(cav);
			cav.isRead = true;
			if (cav.owner != null)
				cav.owner.isRead = true;
		}

		return cav;
	}

	// retrieves and notices reads for the attribute
	protected CachedAttrValue hGetCachedAttrValue(IObjectID objId, IProperty property) {
		// Same first-access handling as the overload above, using the two-argument lookup of the
		// manager.
		CachedAttrValue cav = csMngR.getCachedAttrValue(objId, property); 

		if (!cav.isRead) {
			noticeRead(cav);
			cav.isRead = true;
			if (cav.owner != null)
				cav.owner.isRead = true;
		}

		return cav;
	}

	// retrieves and notices reads for the first access of the cav 
	protected CachedAttrValue hGetCachedAttrValue(IObjectID objId, IProperty property, long posToLoad) {
		// Same first-access handling, with a lookup for the given position.
		CachedAttrValue cav = csMngR.getCachedAttrValue(objId, property, posToLoad); 

		if (!cav.isRead) {
			noticeRead(cav);
			cav.isRead = true;
			if (cav.owner != null)
				cav.owner.isRead = true;
		}

		return cav;
	}

	public long getOpenTransactionCounter() {
		return openedTransactionsCounter;
	}


	protected UpdateRequestLog newUpdateRequestLog() {
		// Each new log takes the pool manager's optimization setting at the moment it is created.
		return new UpdateRequestLog(ThreadCachePoolManager.updateRequestLogOptimizationsEnabled);
	}

	public boolean isMarkedAsDeleted(IClassInstance ci) {
		// Checks the deletion mark held by this thread's cache structure for the instance.
		return csMngR.isMarkedAsDeleted(hCreateObjectId(ci.getMyID()));
	}

	public Set<IObjectID> getDump() {
		// Returns the IDs of every object in this thread's cache structure, as the key set of its
		// object map.
		return csMngR.getCacheStructure().getAllObjects().keySet();
	}

	private Long hGetPositionAtOppositeEnd(CachedAssocEndInstance cae, Long at, CachedAssocEndInstance oppositeCae) {
		// Uses the position stored on cae for index at. When it is -1 and the opposite end is
		// known, the opposite end is searched for cae's owner and the result is stored back.
		// Example: if the object at index 2 is linked back at index 0 of the opposite end, the
		// search returns 0 and later calls reuse it.
		Long invPos = cae.getPositionAtOppositeEnd(at);
		if (invPos == -1 && oppositeCae != null) {
			invPos = oppositeCae.firstIndexOfLinkedObject(cae.owner);
			cae.setPositionAtOppositeEnd(at, invPos);
		}

		return invPos;
	}
}
