/*
 * Implements the core action interface by handing almost every action to the thread cache that the
 * pool manager returns as current, fetching it anew on each call. Object ids coming back from the
 * cache are turned into class-instance proxies through one proxy manager held by the instance. On
 * request, the update requests logged in the current thread cache are translated into kernel
 * notifications: object updates, attribute slot updates, one slot update per linked end, and
 * reorders, each stamped with the next version id. Opening transactions goes through the pool
 * manager, and a cache failure there is rethrown as a nesting exception. Data-type-instance slot
 * actions are rejected with UnsupportedOperationException.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.CacheException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.AssocEndInstanceReorderRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.AttributeUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.LinkUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ObjectUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ReadRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.SlotUpdateRequestKind;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.threadcache.ThreadCache;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.javaimpl.utils.TransformingCollection;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IRTElement;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;
import rs.sol.zaldato.server.uml.coreactions.ICoreActions;
import rs.sol.zaldato.server.uml.coreactions.IllegalActionGroupNestingException;
import rs.sol.zaldato.server.uml.notifications.KernelNotificationLog;
import rs.sol.zaldato.server.uml.notifications.ObjectUpdateNotification;
import rs.sol.zaldato.server.uml.notifications.ZaldaToKernelNotification;
import rs.sol.zaldato.server.uml.notifications.SlotUpdateKind;
import rs.sol.zaldato.server.uml.notifications.SlotUpdateNotification;

public class CoreActions implements ICoreActions {

	/**
	 * Shared instance; callers that use it also share its single proxy manager.
	 */
	public static final CoreActions INSTANCE = new CoreActions();

	// generic part
	ThreadCachePoolManager tcMng = ThreadCachePoolManager.INSTANCE;
	ThreadCache lastRecentlyUsedCache = null;

	ThreadLocal<KernelNotificationLog> kernelNotificationLog = new ThreadLocal<KernelNotificationLog>();

	/**
	 * Maps object ids to IClassInstance proxies and is given this instance as a back reference;
	 * every id handed out by the methods below is turned into a proxy here.
	 */
	private final BasicClassInstanceManager proxyManager = new BasicClassInstanceManager(this);

	// ----- ----- Externalize access to kernel action buffer

	public Version readVersion(IClassInstance inst) {
		// Reads the version from the cache current for the calling thread, the same cache every
		// other action uses.
		return tcMng.currentThreadCache().readVersion(inst);
	}

	// ---CORE ----- ICoreActions implementation ----- -----

	@Override
	public void addValueToClassInstanceAssociationEndAt(IAssociationEndInstance ae, IClassInstance val, long at) throws CoreActionExecutionFailedException {
		// The cache is looked up on each call instead of being stored in a field, so one
		// CoreActions instance can serve whichever thread calls it, and each call works on that
		// thread's cache.
		tcMng.currentThreadCache().addValueToClassInstanceAssociationEndAt(ae, val, at);
	}

	@Override
	public void addValueToClassInstanceAttributeValueAt(IAttributeValue av,
			IDataTypeInstance val, long at)
			throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().addValueToClassInstanceAttributeValueAt(av, val, at);
	}

	@Override
	public void addValueToDataTypeInstanceAttributeValueAt(IAttributeValue av, IDataTypeInstance val, long at) throws CoreActionExecutionFailedException {
		// Actions on slots of data-type instances throw instead of delegating; only slots owned by
		// class instances reach the thread cache.
		throw new UnsupportedOperationException("Currently, ZaldaTo supports only primitive data types!");
	}

	@Override
	public void clearClassInstanceAssociationEnd(IAssociationEndInstance ae)
			throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().clearClassInstanceAssociationEnd(ae);
	}

	@Override
	public void clearClassInstanceAttributeValue(IAttributeValue av) throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().clearClassInstanceAttributeValue(av);
	}

	@Override
	public void clearDataTypeInstanceAttributeValue(IAttributeValue av) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("Currently, ZaldaTo supports only primitive data types!");
	}

	@Override
	public void commit() throws CoreActionExecutionFailedException {
		// Commit and rollback act on the calling thread's cache only; no proxy or notification
		// work is done here.
		tcMng.currentThreadCache().commit();
	}

	@Override
	public void copyClassInstanceAssociationEnd(IAssociationEndInstance aeTo,
			IAssociationEndInstance aeFrom)
			throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().copyClassInstanceAssociationEnd(aeTo, aeFrom);
	}

	@Override
	public void copyClassInstanceAttributeValue(IAttributeValue avTo,
			IAttributeValue avFrom)
			throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().copyClassInstanceAttributeValue(avTo, avFrom);
	}
	
	@Override
	public void copyDataTypeInstanceAttributeValue(IAttributeValue avTo, IAttributeValue avFrom) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("Currently, ZaldaTo supports only primitive data types!");
	}

	@Override
	public long createClassInstance(IClass cls) throws CoreActionExecutionFailedException {
		// The cache returns an IObjectID, but the interface wants a plain long, so the value is
		// unwrapped.
		IObjectID id = tcMng.currentThreadCache().createClassInstance(cls);
		if (id != null) {
			return id.getValue();
		} else {
			// A missing id is reported as an unchecked RuntimeException, not as
			// CoreActionExecutionFailedException, so callers that catch only the declared
			// exception do not see it.
			throw new RuntimeException("Could not get the id of the currently created object.");
		}
	}

	@Override
	public IDataTypeInstance createDataTypeInstance(IDataType dt) throws CoreActionExecutionFailedException {
		// Data type instances come straight from the factory; the thread cache is not involved.
		return ZaldaToFactory.instance().createDataTypeInstance(dt);
	}
	
	@Override
	public void createLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2, long at1, long at2)
			throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().createLink(aei1, aei2, at1, at2);
	}

	@Override
	public IPrimitiveTypeInstance createPrimitiveTypeInstance(IDataType dt, Object value) throws CoreActionExecutionFailedException {
		// The cast assumes the factory returns a primitive instance for this data type and value;
		// any other result raises ClassCastException here.
		return (IPrimitiveTypeInstance) ZaldaToFactory.instance().createDataTypeInstance(dt, value);
	}

	@Override
	public void destroyClassInstance(IClassInstance ci) throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().destroyClassInstance(ci);
	}

	@Override
	public void destroyDataTypeInstance(IDataTypeInstance ci) throws CoreActionExecutionFailedException {}

	@Override
	public void destroyLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2, long at1, long at2)
			throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().destroyLink(aei1, aei2, at1, at2);
	}

	@Override
	public IClass getClassOfObject(IObjectID objId) throws CoreActionExecutionFailedException {
		// An id the cache does not hold raises ObjectNotFoundException carrying that id, instead
		// of returning null.
		CachedObject cObj = tcMng.currentThreadCache().getCachedObject(objId);
		if (cObj != null) return cObj.getMyClass();
		else throw new ObjectNotFoundException(objId);
	}

	@Override
	public List<IRTElement> getModifiedElementsInConstrainedGroup() {
		return null;
	}

	@Override
	public IClassInstance getClassInstance(IObjectID objID) throws CoreActionExecutionFailedException {
		// Goes through the one-argument helper, so a null id gives null rather than an exception.
		return getClassInstanceProxy(objID);
	}

	@Override
	public boolean isOutermostConstrainedGroup() {
		// A constrained group is treated as a transaction, so outermost means outermost open
		// transaction of the current cache.
		return tcMng.currentThreadCache().isOutermostTransaction();
	}

	@Override
	public void openConstrainedGroup() throws IllegalActionGroupNestingException {
		// All four group openers end up in openTransaction(true); constrained and isolated
		// variants are not told apart here.
		openTransaction();
	}

	@Override
	public void openConstrainedTransaction() throws IllegalActionGroupNestingException {
		openTransaction();
	}

	@Override
	public void openIsolatedConstrainedGroup() throws IllegalActionGroupNestingException {
		openTransaction();
	}

	@Override
	public void openIsolatedGroup() throws IllegalActionGroupNestingException {
		openTransaction();
	}

	@Override
	public void openTransaction() throws IllegalActionGroupNestingException {
		// The no-argument form always asks for an isolated transaction.
		openTransaction(true);
	}

	@Override
	public List<IClassInstance> readClassInstanceAssociationEnd(IAssociationEndInstance ae)
			throws CoreActionExecutionFailedException {
		// The cache returns ids only; they are converted one by one so the caller gets proxies in
		// the same order.
		List<IObjectID> objIds = tcMng.currentThreadCache().readClassInstanceAssociationEnd(ae);
		// A fresh list is built on each call, so the caller can change it without touching the
		// list the cache returned.
		List<IClassInstance> result = new ArrayList<IClassInstance>();
		for (IObjectID objId : objIds) {
			result.add(getClassInstanceProxy(objId));
		}
		return result;
	}

	@Override
	public long readClassInstanceAssociationEndCount(IAssociationEndInstance ae, IClassInstance val) throws CoreActionExecutionFailedException {
		return tcMng.currentThreadCache().readClassInstanceAssociationEndCount(ae, val);
	}

	@Override
	public Long readClassInstanceAssociationEndSize(IAssociationEndInstance ae) throws CoreActionExecutionFailedException {
		return tcMng.currentThreadCache().readClassInstanceAssociationEndSize(ae);
	}

	@Override
	public List<IDataTypeInstance> readClassInstanceAttributeValue(IAttributeValue av)	throws CoreActionExecutionFailedException {
		return tcMng.currentThreadCache().readClassInstanceAttributeValue(av);
	}

	@Override
	public long readClassInstanceAttributeValueCount(IAttributeValue av, IDataTypeInstance val) throws CoreActionExecutionFailedException {
		return tcMng.currentThreadCache().readClassInstanceAttributeValueCount(av, val);
	}

	@Override
	public long readClassInstanceAttributeValueSize(IAttributeValue av) throws CoreActionExecutionFailedException {
		return tcMng.currentThreadCache().readClassInstanceAttributeValueSize(av);
	}

	@Override
	public List<IDataTypeInstance> readDataTypeInstanceAttributeValue(IAttributeValue av) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("Currently, ZaldaTo supports only primitive data types!");
	}

	@Override
	public int readDataTypeInstanceAttributeValueCount(IAttributeValue av, IDataTypeInstance val) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("Currently, ZaldaTo supports only primitive data types!");
	}

	@Override
	public long readDataTypeInstanceAttributeValueSize(IAttributeValue av) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("Currently, ZaldaTo supports only primitive data types!");
	}

	@Override
	public IClassInstance readValueFromClassInstanceAssociationEndAt(IAssociationEndInstance ae, long at) throws CoreActionExecutionFailedException {
		// If the cache returns a null id for that position, the helper turns it into a null result
		// instead of failing.
		return getClassInstanceProxy(tcMng.currentThreadCache().readValueFromClassInstanceAssociationEndAt(ae, at));
	}

	@Override
	public IDataTypeInstance readValueFromClassInstanceAttributeValueAt(IAttributeValue av, long at) throws CoreActionExecutionFailedException {
		return tcMng.currentThreadCache().readValueFromClassInstanceAttributeValueAt(av, at);
	}

	@Override
	public IDataTypeInstance readValueFromDataTypeInstanceAttributeValueAt(IAttributeValue av, long at) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("Currently, ZaldaTo supports only primitive data types!");
	}

	@Override
	public void removeOneValueFromClassInstanceAssociationEnd(IAssociationEndInstance ae, IClassInstance val) throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().removeOneValueFromClassInstanceAssociationEnd(ae, val);
	}

	@Override
	public void removeOneValueFromClassInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val) throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().removeOneValueFromClassInstanceAttributeValue(av, val);
	}

	@Override
	public void removeOneValueFromDataTypeInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("Currently, ZaldaTo supports only primitive data types!");
	}

	@Override
	public void removeValueFromClassInstanceAssociationEnd(IAssociationEndInstance ae, IClassInstance val) throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().removeValueFromClassInstanceAssociationEnd(ae, val);
	}

	@Override
	public IClassInstance removeValueFromClassInstanceAssociationEndAt(IAssociationEndInstance ae, long at)
			throws CoreActionExecutionFailedException {
		// The id of the removed element is turned into a proxy after removal; a null id gives a
		// null result.
		IObjectID removed = tcMng.currentThreadCache().removeValueFromClassInstanceAssociationEndAt(ae, at);
		return getClassInstanceProxy(removed);
	}

	@Override
	public void removeValueFromClassInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val) throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().removeValueFromClassInstanceAttributeValue(av, val);
	}

	@Override
	public IDataTypeInstance removeValueFromClassInstanceAttributeValueAt(IAttributeValue av, long at) throws CoreActionExecutionFailedException {
		// The value is read before it is removed because afterwards position at no longer holds
		// it; swapping these two calls would return the next value or nothing.
		IDataTypeInstance result = tcMng.currentThreadCache().readValueFromClassInstanceAttributeValueAt(av, at);
		tcMng.currentThreadCache().removeValueFromClassInstanceAttributeValueAt(av, at);
		return result;
	}

	@Override
	public void removeValueFromDataTypeInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("Currently, ZaldaTo supports only primitive data types!");
	}

	@Override
	public IDataTypeInstance removeValueFromDataTypeInstanceAttributeValueAt(IAttributeValue av, long at) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("Currently, ZaldaTo supports only primitive data types!");
	}

	@Override
	public void reorderValuesInClassInstanceAssociationEnd(IAssociationEndInstance ae, long at1, long at2)
			throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().reorderValuesInClassInstanceAssociationEnd(ae, at1, at2);
	}

	@Override
	public void reorderValuesInClassInstanceAttributeValue(IAttributeValue av,
			long at1, long at2)
			throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().reorderValuesInClassInstanceAttributeValue(av, at1, at2);
	}

	@Override
	public void reorderValuesInDataTypeInstanceAttributeValue(IAttributeValue av,
			long at1, long at2)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("Currently, ZaldaTo supports only primitive data types!");
	}

	@Override
	public void replaceValueInClassInstanceAssociationEnd(IAssociationEndInstance ae, IClassInstance val, IClassInstance newVal) throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().replaceValueInClassInstanceAssociationEnd(ae, val, newVal);
	}

	@Override
	public void replaceValueInClassInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val, IDataTypeInstance newVal)
			throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().replaceValueInClassInstanceAttributeValue(av, val, newVal);
	}

	@Override
	public void replaceValueInDataTypeInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val,	IDataTypeInstance newVal)
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("Currently, ZaldaTo supports only primitive data types!");
	}

	@Override
	public void rollback() throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().rollback();
	}

	@Override
	public void setClassInstanceAssociationEnd(IAssociationEndInstance ae, List<IClassInstance> val)
			throws CoreActionExecutionFailedException {
		// The proxy list is passed as-is; no conversion to ids happens here.
		tcMng.currentThreadCache().setClassInstanceAssociationEnd(ae, val);
	}

	@Override
	public void setClassInstanceAttributeValue(IAttributeValue av, List<IDataTypeInstance> val) throws CoreActionExecutionFailedException {
		tcMng.currentThreadCache().setClassInstanceAttributeValue(av, val);
	}

	@Override
	public void setDataTypeInstanceAttributeValue(IAttributeValue av, List<IDataTypeInstance> val) throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("Currently, ZaldaTo supports only primitive data types!");
	}

	// ---- ---- Proxy management and notifications ---- ----

	@Override
	public void registerClassInstance(IClassInstance	inst) throws CoreActionExecutionFailedException {
		// Registration concerns proxies only, so it goes to the proxy manager rather than the
		// thread cache.
		proxyManager.registerClassInstance(inst);
	}

	@Override
	public KernelNotificationLog getNotificationLog() throws CoreActionExecutionFailedException {
		// A new log is built on each call from the update requests of the current thread cache;
		// nothing is kept between calls.
		UpdateRequestLog urLog = tcMng.currentThreadCache().getUpdateRequestLog();
		KernelNotificationLog knl = new KernelNotificationLog();
		for (UpdateRequest ur : urLog.items) {
			// Read requests change nothing and yield no notifications. Each other request adds one
			// or more notifications in log order, e.g. a creation, a read and a link update with
			// both ends give three: one object notification and two slot notifications.
			if (!(ur instanceof ReadRequest)) {
				List<ZaldaToKernelNotification> ntfList = hMakeUpdateNotifications(ur);
				for (ZaldaToKernelNotification skn : ntfList) {
					knl.addNotification(skn);
				}
			}
		}
		return knl;
	}

	// ---- ---- Internal functions ---- ----

	/**
	 * Returns the proxy of the object with the given id, or null if the id is null.
	 */
	protected IClassInstance getClassInstanceProxy(IObjectID objID) throws CoreActionExecutionFailedException {
		// Null ids pass through as null, and no class hint is given to the proxy manager.
		if (objID == null) return null;
		return proxyManager.getClassInstanceProxy(objID, null);
	}

	/**
	 * With returnNullIfNotFound the lookup uses findClassInstance and ignores clasz; otherwise a
	 * proxy is fetched with clasz as a hint. The checked failure is wrapped in RuntimeException so
	 * callers need not declare it.
	 */
	public IClassInstance getClassInstanceProxy(IObjectID objID, IClass clasz, boolean returnNullIfNotFound) {
		try {
			if (returnNullIfNotFound) {
				return proxyManager.findClassInstance(objID);
			} else {
				return proxyManager.getClassInstanceProxy(objID, clasz);
			}
		} catch (CoreActionExecutionFailedException e) {
			throw new RuntimeException(e);
		}
	}

	@Deprecated
	public IClassInstance getClassInstanceProxy(IObjectID objID, IClass clasz) {
		try {
			return proxyManager.getClassInstanceProxy(objID, clasz);
		} catch (CoreActionExecutionFailedException e) {
			throw new RuntimeException(e);
		}
	}

	protected IClassInstance hFindClassInstance(CachedObject co) throws CoreActionExecutionFailedException {
		IObjectID objID = co.myID;
		IClass clasz = co.getMyClass();
		// The cached object must know its class; this check stops before any proxy lookup, so this
		// method never asks for a proxy without a class.
		if (clasz == null) {
			throw new CoreActionExecutionFailedException("Unexpected error! Unknown class for object " + objID);
		}
		IClassInstance ci = proxyManager.getClassInstanceProxy(objID, clasz);
		return ci;
	}

	protected List<ZaldaToKernelNotification> hMakeNotificationList(ZaldaToKernelNotification... skn) {
		// Copies the notifications into a mutable list sized to the argument count, so callers may
		// append to it.
		List<ZaldaToKernelNotification> result = new ArrayList<ZaldaToKernelNotification>(skn.length);
		for (ZaldaToKernelNotification ntf : skn) {
			result.add(ntf);
		}
		return result;
	}

	protected long calculateNextVersionId(Version ver) {
		// Notifications carry the version id following the current one; an object with no version
		// yet starts at 1, e.g. version 7 gives 8 and null gives 1.
		if (ver == null) return 1L;
		else return ver.getVersionId() + 1;
	}

	protected List<ZaldaToKernelNotification> hMakeUpdateNotifications(UpdateRequest ur) throws CoreActionExecutionFailedException {

		// Object updates take the version of the updated object itself and carry its created and
		// destroyed flags with its proxy.
		if (ur instanceof ObjectUpdateRequest) {
			ObjectUpdateRequest ouReq = (ObjectUpdateRequest) ur;
			ObjectUpdateNotification oun = new ObjectUpdateNotification(calculateNextVersionId(ouReq.updatedObject.getVersion()));
			oun.isCreated = ouReq.isCreated;
			oun.isDestroyed = ouReq.isDestroyed;
			oun.updatedInstance = hFindClassInstance(ouReq.updatedObject);
			return hMakeNotificationList(oun);
		} else if (ur instanceof AttributeUpdateRequest) {
			// ###ovaj zahtev = update slot-a
			AttributeUpdateRequest auReq = (AttributeUpdateRequest) ur;
			// Attribute updates take the version of the attribute value, while link and reorder
			// updates below take the version of the owning object of the end.
			SlotUpdateNotification sun = new SlotUpdateNotification(calculateNextVersionId(auReq.updatedAV.getVersion()));
			// Maps the request kind to the notification kind; several removal kinds collapse into
			// one, see mapSlotRequestKind.
			sun.kind = mapSlotRequestKind(((AttributeUpdateRequest) ur).kind);
			sun.pos1 = auReq.pos1;
			sun.pos2 = auReq.pos2;
			// Values are copied into a new List<IClassifierInstance> because a
			// List<IDataTypeInstance> cannot be assigned to it in Java generics; a null or empty
			// value list leaves val as the constructor set it.
			if (auReq.getVal() != null && !auReq.getVal().isEmpty()) {
				List<IClassifierInstance> result = new ArrayList<IClassifierInstance>();
				for (IDataTypeInstance dti : auReq.getVal()) {
					result.add(dti);
				}
				sun.val = result;
			}
			// The slot is found on the owner's proxy by the property of the updated attribute
			// value.
			sun.updatedSlot = hFindClassInstance(auReq.updatedAV.owner).getSlot(auReq.updatedAV.getMyProp());
			return hMakeNotificationList(sun);
		} else if (ur instanceof LinkUpdateRequest) {
			// ###ovaj zahtev = update linka
			LinkUpdateRequest luReq = (LinkUpdateRequest) ur;
			// Capacity 2: at most one notification per link end.
			List<ZaldaToKernelNotification> resultList = new ArrayList<ZaldaToKernelNotification>(2);
			// Each non-null end gets its own notification, so a link update yields two, one or
			// zero notifications depending on how many ends are set.
			if (luReq.updatedAEI1 != null) {
				// pravi se notifikacija update-a prvog kraja veze
				SlotUpdateNotification sun = new SlotUpdateNotification(calculateNextVersionId(luReq.updatedAEI1.owner.getVersion()));
				// A created link adds a value and a destroyed one removes it; end 1 uses position
				// pos1.
				sun.kind = luReq.isCreated ? SlotUpdateKind.addValueAt : SlotUpdateKind.removeValueAt;
				sun.pos1 = luReq.pos1;
				sun.updatedSlot = hFindClassInstance(luReq.updatedAEI1.owner).getSlot(luReq.updatedAEI1.getMyProp());
				// The value recorded for end 1 is the object at the opposite end: object 1's slot
				// gains or loses object 2.
				sun.getVal().add(hFindClassInstance(luReq.ownerObject2));
				resultList.add(sun);
			}
			if (luReq.updatedAEI2 != null) {
				// pravi se notifikacija update-a onog kraja veze koji je naznacen u zahtevu kao suprotan
				SlotUpdateNotification sun = new SlotUpdateNotification(calculateNextVersionId(luReq.updatedAEI2.owner.getVersion()));
				sun.kind = luReq.isCreated ? SlotUpdateKind.addValueAt : SlotUpdateKind.removeValueAt;
				// Mirrors the end 1 case: end 2 uses pos2 and records ownerObject1 as its value.
				sun.pos1 = luReq.pos2;
				sun.updatedSlot = hFindClassInstance(luReq.updatedAEI2.owner).getSlot(luReq.updatedAEI2.getMyProp());
				sun.getVal().add(hFindClassInstance(luReq.ownerObject1));
				resultList.add(sun);
			}
			return resultList;
		} else if (ur instanceof AssocEndInstanceReorderRequest) {
			// ###ovaj zahtev = update slot-a za sortiranje vrednosti
			AssocEndInstanceReorderRequest arReq = (AssocEndInstanceReorderRequest) ur;
			// A reorder notification carries only the two positions and no values.
			SlotUpdateNotification sun = new SlotUpdateNotification(calculateNextVersionId(arReq.updatedAEI.owner.getVersion()));
			sun.kind = SlotUpdateKind.reorderValues;
			sun.pos1 = arReq.pos1;
			sun.pos2 = arReq.pos2;
			sun.updatedSlot = hFindClassInstance(arReq.updatedAEI.owner).getSlot(arReq.updatedAEI.getMyProp());
			return hMakeNotificationList(sun);
		} else {
			// An unknown request type fails the whole call; getNotificationLog does not catch
			// this, so one bad entry means no log is returned.
			throw new CoreActionExecutionFailedException("Invalid update request found!");
		}
	}

	protected SlotUpdateKind mapSlotRequestKind(SlotUpdateRequestKind sltUpdateReqKind) throws CoreActionExecutionFailedException {
		// Switching on a null kind throws NullPointerException before any case is tried.
		switch (sltUpdateReqKind) {
		case clear:
			return SlotUpdateKind.clear;
		case removeValue:
		// removeValue, removeOneValue and removeValueAt are all reported as removeValueAt;
		// listeners cannot tell them apart.
		case removeOneValue:
		case removeValueAt:
			return SlotUpdateKind.removeValueAt;
		case set:
			return SlotUpdateKind.set;
		case addValueAt:
			return SlotUpdateKind.addValueAt;
		case reorderValues:
			return SlotUpdateKind.reorderValues;
		case replaceValue:
			// replaceValue is reported under the positional name replaceValueAt.
			return SlotUpdateKind.replaceValueAt;
		default:
			// Any kind not listed above, such as one added later to the request enum, ends up
			// here.
			throw new CoreActionExecutionFailedException("Found invalid slot update request kind!");
		}
	}

	@Override
	public void openTransaction(boolean isolated) throws IllegalActionGroupNestingException {
		try {
			// Opening goes through the pool manager, not through currentThreadCache() as the other
			// actions do.
			tcMng.openTransaction(isolated);
		} catch (CacheException e) {
			// the cache failure is reported as an illegal nesting of action groups
			throw new IllegalActionGroupNestingException(e);
		}
	}

	@Override
	public boolean exists(IObjectID objID) throws CoreActionExecutionFailedException {
		return tcMng.currentThreadCache().exists(objID);
	}

	public long getOpenTransactionCount() {
		// Checks first so no call to currentThreadCache() is made when the thread has no cache;
		// such threads report zero open transactions.
		if (tcMng.threadCacheExists()) {
			return tcMng.currentThreadCache().getOpenTransactionCounter();
		} else {
			return 0;
		}
	}

	public void dump(PrintWriter out) {
		// Writes only what the proxy manager holds; thread caches are not dumped.
		proxyManager.dump(out);
	}

	public void reset() {
		// Clears the proxy manager only; thread caches and their open transactions are untouched.
		proxyManager.clear();
	}

	@Override
	public boolean isMarkedAsDeleted(IClassInstance ci) {
		return tcMng.currentThreadCache().isMarkedAsDeleted(ci);
	}

	public void releaseThreadCache() {
		// Releases the calling thread's cache through the pool manager; later actions on this
		// thread call currentThreadCache() again.
		tcMng.releaseCurrentThreadCache();
	}

	/**
	 * Returns the class instances of the objects in
	 * the current thread cache.
	 */
	public Collection<IClassInstance> getThreadCacheDump() {
		// The id set is fetched once from the current thread cache when this method runs.
		Set<IObjectID> idDump = tcMng.currentThreadCache().getDump();
		// Each id is mapped to a proxy by transform with no class hint, so the returned collection
		// holds proxies rather than ids.
		return new TransformingCollection<IObjectID, IClassInstance>(idDump) {
			@Override
			protected IClassInstance transform(IObjectID id) {
				return proxyManager.getClassInstanceProxy(id, null);
			}
		};
	}
}
