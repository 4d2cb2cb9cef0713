package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rs.sol.zaldato.server.javaimpl.factory.ObjectID;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

/**
 * Represents a factory and registry for class instance representatives (proxy objects
 * created for an object ID).
 * 
 * This registry ensures that there is only one unique representative of an
 * object for which a representative is created. 
 * This way, for each class instance object, only one representative exists from
 * all representatives of the same object held by the registry.
 * This enables that the caller can use the identically comparison (a==b) to check for
 * identical IClassInstances.
 */

@Deprecated
class DebuggingClassInstanceManager {

	private CoreActions owner;
	
	DebuggingClassInstanceManager(CoreActions owner) {
		this.owner = owner;
	}

	void registerClassInstance(IClassInstance inst) throws CoreActionExecutionFailedException{
		IObjectID id = new ObjectID(inst.getMyID());
		
		try {
			lock.writeLock().lock();
			
			// A later registration for the same ID replaces the earlier instance, which breaks the
			// one-representative rule for callers still holding the old one.
			map.put(id, inst);
			
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Gets the registered class instance with the given IObjectID.
	 * 
	 * If no instance is registered for it, null is returned
	 */
	public IClassInstance findClassInstance(IObjectID objID) {		
		try {
			lock.readLock().lock();
			
			IClassInstance ref = map.get(objID);

			if (ref == null)
				return null;

			return ref;
			
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * Same double-checked pattern as the soft-reference manager: the read-locked lookup covers the
	 * common case, and the repeated lookup under the write lock keeps two threads from creating
	 * two proxies for one ID.
	 */
	IClassInstance getClassInstanceProxy(IObjectID objID, IClass clasz)
			throws CoreActionExecutionFailedException {
		
		IClassInstance result;
		
		// Try read lock first
		
		result = findClassInstance(objID);		
		if (result != null)
			return result;
		
		// Then try with write lock
		
		try {
			lock.writeLock().lock();
			
			IClassInstance ref = map.get(objID);

			if (ref != null)
				return ref;

			if (clasz == null)
				clasz = owner.getClassOfObject(objID);			
			
			ref = ZaldaToFactory.instance().createClassInstanceProxy(clasz, objID);
			
			map.put(objID,ref);
			
			return ref;
			
		} finally {
			lock.writeLock().unlock();
		}

	}

	private  Map<IObjectID, IClassInstance> map = new HashMap<IObjectID, IClassInstance>();
	private ReadWriteLock lock = new ReentrantReadWriteLock();
}
