/*
 * Keeps one shared IClassInstance per object ID by holding each in a SoftReference keyed by
 * IObjectID, so repeated lookups return the same object until the garbage collector clears it.
 * Lookups and inserts go through a read-write lock around a plain HashMap. The collector places
 * each cleared reference on refQueue, and a per-manager daemon thread drains that queue in batches
 * of EVICTION_BUCKET_SIZE, removing the matching map entries under the write lock. The thread's
 * counters are exposed through an MBean registered at construction.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp;

import java.io.PrintWriter;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rs.sol.zaldato.server.javaimpl.factory.ObjectID;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.server.MBeans;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

final public class BasicClassInstanceManager {

	/**
	 * Shared by all managers and used only to give each eviction thread a distinct name suffix,
	 * e.g. the first one created is BasicClassInstanceManager-0-EvictionThread.
	 */
	private static final AtomicInteger instanceCount = new AtomicInteger(0);

	private final CoreActions owner;

	/**
	 * Field initializers run before this body, so the map, lock, queue and eviction thread already
	 * exist here; each manager starts its own thread and registers its own MBean.
	 */
	BasicClassInstanceManager(CoreActions owner) {
		this.owner = owner;
		evictionThread.start();
		registerMBean();
	}

	/**
	 * Keys the entry by a fresh ObjectID built from the instance's own ID and replaces any entry
	 * already held for that ID; if the replaced reference is later enqueued, the identity check in
	 * evictEntries keeps it from removing the new one.
	 */
	void registerClassInstance(IClassInstance inst)
			throws CoreActionExecutionFailedException {
		IObjectID id = new ObjectID(inst.getMyID());

		try {
			lock.writeLock().lock();

			map.put(id, new ClassInstanceSoftReference(inst, refQueue, id));

		} finally {
			lock.writeLock().unlock();
		}
	}

	IClassInstance findClassInstance(IObjectID objID) {
		try {
			lock.readLock().lock();

			SoftReference<IClassInstance> softRef = map.get(objID);

			if (softRef == null)
				return null;

			// An entry can outlive its referent: once the collector clears it, get() returns null
			// until the eviction thread removes the entry, so such an entry is reported as absent.
			IClassInstance ref = softRef.get();

			if (ref == null)
				return null;

			return ref;

		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * Returns the registered instance for the ID, or else creates a proxy through the factory and
	 * registers it, so callers asking for the same ID get the same object while it stays softly
	 * reachable; a null clasz is resolved through the owner.
	 */
	IClassInstance getClassInstanceProxy(IObjectID objID, IClass clasz)
			throws CoreActionExecutionFailedException {

		// Try read lock first

		IClassInstance result = findClassInstance(objID);
		if (result != null)
			return result;

		// Then try with write lock

		try {
			// A read lock cannot be upgraded, so findClassInstance releases it first and the map
			// is checked again here, because another thread may have inserted the ID in between.
			lock.writeLock().lock();

			SoftReference<IClassInstance> softRef = map.get(objID);

			if (softRef != null) {
				IClassInstance ref = softRef.get();
				if (ref != null)
					return ref;
			}

			// This lookup runs while the write lock is held, so every other read and write waits
			// for it.
			if (clasz == null)
				clasz = owner.getClassOfObject(objID);

			IClassInstance ref = ZaldaToFactory.instance()
					.createClassInstanceProxy(clasz, objID);

			// Can overwrite an entry whose referent was already cleared; that older reference no
			// longer matches when it is dequeued, so it does not remove this one.
			map.put(objID, new ClassInstanceSoftReference(ref, refQueue, objID));

			return ref;

		} finally {
			lock.writeLock().unlock();
		}
	}

	// ---------- Garbage-collected or obsolete entries removal ----------

	private static class ClassInstanceSoftReference extends SoftReference<IClassInstance> {
		/**
		 * Needed because once the referent is cleared, get() returns null and the instance can no
		 * longer supply the map key to remove.
		 */
		final IObjectID objID;

		ClassInstanceSoftReference(IClassInstance instance,
				ReferenceQueue<? super IClassInstance> refQueue, IObjectID objID) {
			super(instance, refQueue);

			this.objID = objID;
		}
	}

	class EvictionThread extends Thread {

		public EvictionThread() {
			super("BasicClassInstanceManager-"
					+ BasicClassInstanceManager.instanceCount.getAndIncrement()
					+ "-EvictionThread");

			// A daemon thread, so the endless loop in run() does not keep the JVM alive.
			setDaemon(true);
		}

		@Override
		public void run() {

			// Dequeued references wait here until 256 have gathered, so the write lock is taken
			// once per batch; until then their cleared entries stay in the map and lookups treat
			// them as absent.
			final ClassInstanceSoftReference[] buffer = new ClassInstanceSoftReference[EVICTION_BUCKET_SIZE];
			int pos = 0;

			for (;;) {
				try {

				  /*
				   * remove the next element of the referece queue. this method
				   * blocks until one is available
				   */
					Reference<? extends IClassInstance> ref = BasicClassInstanceManager.this.refQueue
							.remove();

					// Only this type carries the key needed for removal; anything else taken from
					// the queue is dropped.
					if (ref instanceof ClassInstanceSoftReference) {
						buffer[pos++] = (ClassInstanceSoftReference) ref;

						if (pos == buffer.length) {
							// Reset before evicting; evictEntries nulls every slot, so the buffer
							// is empty for the next batch.
							pos = 0;
							evictEntries(buffer);
						}
					}

				} catch (InterruptedException e) {
					/*
					 * ignore interrupts. the thread can only be stopped by
					 * shutting down the JVM (makes this a daemon thread) there
					 * should be no way to interrupt this thread from outside
					 */
				}
			}
		}

		protected void evictEntries(final ClassInstanceSoftReference[] buffer) {

		  // Add some diagnostics for locking

			try {
				final long startBeforeLock = System.nanoTime();

				BasicClassInstanceManager.this.lock.writeLock().lock();

				final long startHavingLock = System.nanoTime();

				final int size = BasicClassInstanceManager.this.map.size();
				// Records the largest size seen, measured before the current batch is removed.
				if (size > maxMapSize)
					maxMapSize = size;

				for (int i = 0; i < buffer.length; i++) {
					ClassInstanceSoftReference ref = buffer[i];

					/*
					 * Remove the ref only if is registered as is, it might have
					 * been replaced by a newer reference, that we shall not
					 * remove!!
					 */
					final SoftReference<IClassInstance> removedRef = BasicClassInstanceManager.this.map
							.remove(ref.objID);

					// Anything other than this exact reference is put back unchanged and counted
					// as preempted, so a proxy registered after this one was cleared is not
					// dropped.
					if (removedRef != ref) {

						// restore the removed one (see note above)

						BasicClassInstanceManager.this.map.put(ref.objID,
								removedRef);
						preemptedEvictionCount++;
					}

					// Releases the buffer's hold on the reference once it has been handled.
					buffer[i] = null;
				}

        // Diagnostics

				final long end = System.nanoTime();

				// Adds the whole batch, 256 per call, including references whose removal was
				// preempted.
				evictionCount += buffer.length - 0;
				evictionTimeNanos += (end - startHavingLock);
				// Includes the wait for the write lock, so the gap between this and
				// evictionTimeNanos shows lock contention.
				evictionTimeNanosPlusLock += (end - startBeforeLock);

			} finally {
				BasicClassInstanceManager.this.lock.writeLock().unlock();
			}
		}

		/**
		 * Written only by the eviction thread; volatile so the monitor, which reads from other
		 * threads, sees current values.
		 */
		volatile int maxMapSize = 0;

		volatile long preemptedEvictionCount = 0l;

		volatile long evictionCount = 0l;
		volatile long evictionTimeNanos = 0l;

		volatile long evictionTimeNanosPlusLock = 0l;
	}

	// ----- Implementation ----------------------------------------------------

	protected final Map<IObjectID, SoftReference<IClassInstance>> map = new HashMap<IObjectID, SoftReference<IClassInstance>>();

	/**
	 * Guards map, a HashMap that is not safe for concurrent use; every map access in this class
	 * happens under it.
	 */
	protected final ReadWriteLock lock = new ReentrantReadWriteLock();

	protected final ReferenceQueue<IClassInstance> refQueue = new ReferenceQueue<IClassInstance>();

	protected final EvictionThread evictionThread = new EvictionThread();

	static final int EVICTION_BUCKET_SIZE = 256;

	// ----- Debugging and monitoring ------------------------------------------

	void dump(PrintWriter out) {
		try {
			lock.writeLock().lock();

			out.println("BasicClassInstanceManager dump");

			out.println("  Number of references: " + this.map.size());
			out.println("    Evicted references:"
					+ this.evictionThread.evictionCount);

			out.println("  ...");

		} finally {
			lock.writeLock().unlock();
		}
	}

	void clear() {
		try {
			lock.writeLock().lock();

			this.map.clear();

		} finally {
			lock.writeLock().unlock();
		}
	}

	int size() {
		// Takes the write lock even though it only reads, so it waits for readers and eviction and
		// blocks them meanwhile.
		try {
			lock.writeLock().lock();

			return this.map.size();

		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Called from the constructor; exposes the eviction statistics and current size under the name
	 * CoreActions/proxyManager.
	 */
	void registerMBean() {
		BasicClassInstanceManagerMonitorMBean mbean = new BasicClassInstanceManagerMonitor(
				this);

		MBeans.registerMBean("CoreActions/proxyManager", mbean);
	}
}
