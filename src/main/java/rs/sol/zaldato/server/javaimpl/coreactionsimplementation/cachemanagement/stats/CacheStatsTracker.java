/*
 * Counts cache reads, hits and misses for one cache layer and exposes the totals as an MBean.
 * Callers wrap a cache's read entry point with a read tracker and its backing source with a miss
 * tracker. Every tracked call feeds a READ or MISS input into the tracker's state machine before
 * delegating. The state machine classifies each READ only when the next input arrives: a following
 * MISS makes it a miss, a following READ makes it a hit, and either case also adds one to the
 * shared atomic read counter. The thread-cache tracker uses one state machine, while the
 * shared-cache tracker keeps one per thread behind a ThreadLocal, so threads do not classify each
 * other's reads.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.stats;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.IThreadCacheStructureManagerReading;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.prefetching.IPrefetchingStrategy;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CacheStructure;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedElement;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ObjectQueryDef;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache.ImmutablePassThroughSharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache.SharedCache;
import rs.sol.zaldato.server.server.IWrapper;
import rs.sol.zaldato.server.server.MBeans;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

/**
 * Implements CacheStatsTrackerMBean so the counters, dump and reset are reachable through the
 * MBean that register publishes.
 */
public class CacheStatsTracker implements CacheStatsTrackerMBean {

	// =========================================================================
	// Public static factory methods
	// =========================================================================

	public static final String TC_NAME = "ThreadCache/cacheStatsTracker";
	/**
	 * Name used by register and toString for a tracker built by createForSharedCache; TC_NAME
	 * plays the same role for the thread-cache tracker.
	 */
	public static final String SC_NAME = "SharedCache/cacheStatsTracker";

	/**
	 * Uses a single ThreadReadAndMissFSM, whose pending READ/MISS state is one plain field shared
	 * by every caller of this tracker's wrappers.
	 */
	public static CacheStatsTracker createForThreadCacheStuctureManager() {
		return new CacheStatsTracker(TC_NAME, ThreadReadAndMissFSM.class);
	}

	/**
	 * Uses SharedReadAndMissFSM, which keeps a separate state machine per thread while all threads
	 * add to the same counters.
	 */
	public static CacheStatsTracker createForSharedCache() {
		return new CacheStatsTracker(SC_NAME, SharedReadAndMissFSM.class);
	}

	// =========================================================================
	// Fields
	// =========================================================================

	private final AtomicInteger readCounter = new AtomicInteger();
	/**
	 * The counters are changed only by the state machine, which adds one to readCounter and one to
	 * either hitCounter or missCounter for each classified read, so reads equal hits plus misses.
	 */
	private final AtomicInteger missCounter = new AtomicInteger();
	private final AtomicInteger hitCounter = new AtomicInteger();

	/**
	 * Built once in the constructor from the class chosen by a factory method; every wrapper
	 * created by this tracker feeds its inputs here.
	 */
	private final FSM fsm;

	private final String name;

	// =========================================================================
	// Constructors
	// =========================================================================
	private CacheStatsTracker(String name, Class<? extends FSM> fsmImplClass) {

		// Note: this call determines the types of FSM used (for every shared
		// cache, and a separate one for the thread cache)
		fsm = createFSM(fsmImplClass);

		// The name serves both as the MBean registration name and in toString.
		this.name = name;
	}

	// =========================================================================
	// Inherited
	// =========================================================================

	// ////////////////////////////////////////////////////////////
	// CacheStatsTrackerMBean
	// ////////////////////////////////////////////////////////////

	@Override
	public double getCacheHitRate() {
		// Double division: with no reads recorded this is 0.0/0.0, which yields NaN rather than
		// throwing.
		return hitCounter.doubleValue() / readCounter.doubleValue();
	}

	@Override
	public double getCacheMissRate() {
		return missCounter.doubleValue() / readCounter.doubleValue();
	}

	@Override
	public int getNumberOfCacheHits() {
		return hitCounter.intValue();
	}

	@Override
	public int getNumberOfCacheMisses() {
		return missCounter.intValue();
	}

	@Override
	public int getNumberOfReadOperations() {
		// Counts only reads already classified; a READ still pending in a state machine is not
		// included until the next input arrives.
		return readCounter.intValue();
	}

	@Override
	public void dump() {
		// Reads are recomputed from hits and misses instead of taken from readCounter, so each
		// printed fraction uses exactly the numbers it shows; with no recorded reads both rates
		// print as NaN.
		int hits = hitCounter.intValue();
		int misses = missCounter.intValue();
		int reads = hits + misses;
		double hitRate = (double) hits / reads;
		double missRate = (double) misses / reads;

		StringBuilder msg = new StringBuilder("\n");
		// Header line names the tracker, for example
		// CacheStatsTracker[ThreadCache/cacheStatsTracker].
		msg.append(toString()).append("\n");
		// Example: 3 hits and 1 miss log as "Hit rate: 0.75 (3/4)" and "Miss rate: 0.25 (1/4)".
		msg.append("Hit rate: ").append(hitRate).append(" (").append(hits)
				.append("/").append(reads).append(")\n");
		msg.append("Miss rate: ").append(missRate).append(" (").append(misses)
				.append("/").append(reads).append(")\n");

		Logger.getLogger(CacheStatsTracker.class).info(msg.toString());
	}

	// ////////////////////////////////////////////////////////////
	// ToString
	// ////////////////////////////////////////////////////////////

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("CacheStatsTracker[");
		sb.append(name).append("]");
		return sb.toString();
	}

	// ////////////////////////////////////////////////////////////
	// MBean
	// ////////////////////////////////////////////////////////////
	public void register() {
		// Must be called explicitly; neither factory method registers the tracker.
		MBeans.registerMBean(name, this);
	}

	@Override
	public void reset() {
		// Only the counters are cleared; the state machines keep their state, so a READ pending
		// before reset is still classified afterwards. For example, state READ, then reset, then
		// MISS leaves reads 1 and misses 1.
		readCounter.set(0);
		hitCounter.set(0);
		missCounter.set(0);
	}

	// =========================================================================
	// Non-inherited
	// =========================================================================

	public IThreadCacheStructureManagerReading createReadTracker(
			IThreadCacheStructureManagerReading accessPoint) {
		// Every get* call on the returned wrapper feeds READ; getCacheStructure and
		// isMarkedAsDeleted pass through untracked.
		return new ThreadCacheStructureManagerReadingWrapper(accessPoint);
	}

	public IPrefetchingStrategy createMissTracker(
			IPrefetchingStrategy accessPoint) {
		// Every read call on the returned wrapper feeds MISS before delegating.
		return new PrefetchingStrategyWrapper(accessPoint);
	}

	public ISharedCache createReadTracker(ISharedCache accessPoint) {
		// View-layer reads through this wrapper feed READ; clear, commit, getCachedData and
		// readStructure pass through without any input.
		return new SharedCacheWrapper(READ, accessPoint);
	}

	public ISharedCache createMissTracker(ISharedCache accessPoint) {
		// Same wrapper class, but its view-layer reads feed MISS.
		return new SharedCacheWrapper(MISS, accessPoint);
	}

	// Creates a shared cache whose reads and misses are tracked
	public ISharedCache createSharedCache(ISharedCache o2rMapper) {
		// Layers are read tracker, then SharedCache, then miss tracker around o2rMapper. A read
		// reaching SharedCache counts as READ, and any view-layer read it forwards to o2rMapper
		// adds MISS, turning that read into a miss; a read SharedCache answers itself becomes a
		// hit once the next READ arrives.
		return this
				.createReadTracker(new SharedCache(this.createMissTracker(o2rMapper)));
	}

	// Creates a shared cache whose reads and misses are tracked
	public ISharedCache createSharedCache(ISharedCache o2rMapper,
			CacheStructure cs) {
		// Same layering as above, with cs passed to the SharedCache constructor.
		return this.createReadTracker(new SharedCache(
				this.createMissTracker(o2rMapper), cs));
	}

	// Creates a pass-through shared cache whose reads and misses are tracked
	public ISharedCache createImmutablePassThroughSharedCache(
			CacheStructure cs, ISharedCache o2rMapper) {
		// Same read/miss layering as createSharedCache, around an ImmutablePassThroughSharedCache
		// built with cs.
		return this
				.createReadTracker(new ImmutablePassThroughSharedCache(cs,
						this.createMissTracker(o2rMapper)));
	}

	protected FSM createFSM(Class<? extends FSM> fsmImplClass) {
		try {
			// The FSM implementations are inner, non-static classes, so their constructor takes
			// the enclosing CacheStatsTracker as an implicit parameter; passing this binds the FSM
			// to this tracker's counters.
			Constructor<? extends FSM> constructor = fsmImplClass
					.getDeclaredConstructor(CacheStatsTracker.class);

			// NOTE: This will work only because our inner classes are not
			// defined in a method

			return constructor.newInstance(this);
		} catch (RuntimeException e) {
			// Unchecked exceptions are rethrown as they are, while checked reflection exceptions
			// (NoSuchMethodException, InstantiationException, IllegalAccessException,
			// InvocationTargetException) are wrapped so the constructor need not declare them.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Checks the rule the state machines keep: no counter goes negative and every counted read is
	 * exactly one hit or one miss.
	 */
	private void assertClassInvariant() {
		assert readCounter.get() >= 0;
		assert missCounter.get() >= 0;
		assert hitCounter.get() >= 0;

		assert readCounter.get() == hitCounter.get() + missCounter.get();
	}

	// =========================================================================
	// Nested
	// =========================================================================

	// --------------------------------------------------------------------
	// Global FSM
	// --------------------------------------------------------------------

	// Decorator
	class PrefetchingStrategyWrapper implements IPrefetchingStrategy,
			IWrapper<IPrefetchingStrategy> {
		private final IPrefetchingStrategy target;

		public PrefetchingStrategyWrapper(IPrefetchingStrategy target) {

			// --------------------------------------------------------------------
			// Checks
			// --------------------------------------------------------------------

			if (target == null)
				throw new NullPointerException("target should not be null");

			// --------------------------------------------------------------------
			// Initializations
			// --------------------------------------------------------------------

			this.target = target;
		}

		/**
		 * MISS is fed before delegating, so the miss is recorded even if the target call throws;
		 * every read method below follows the same order.
		 */
		public CachedAssocEndInstance readAssocEndInst(CachedAssocEndInstance cae) {
			onMiss();
			return target.readAssocEndInst(cae);
		}

		public long readAssocEndInstCount(CachedAssocEndInstance cae,
				IObjectID objToCount) {
			onMiss();
			long result = target.readAssocEndInstCount(cae, objToCount);

			return result;
		}

		public CachedAttrValue readAttrValue(CachedAttrValue cav) {
			onMiss();
			CachedAttrValue result = target.readAttrValue(cav);

			return result;
		}

		public long readAttrValueCount(CachedAttrValue cav, IDataTypeInstance val) {
			onMiss();
			long result = target.readAttrValueCount(cav, val);

			return result;
		}

		public CachedObject readObject(CachedObject co) {
			onMiss();
			CachedObject result = target.readObject(co);

			return result;
		}

		public long readSlotSize(CachedSlot cSlot) {
			onMiss();
			long result = target.readSlotSize(cSlot);

			return result;
		}

		public IObjectID readValueFromAssocEndInstAt(CachedAssocEndInstance cae,
				long pos) {
			onMiss();
			IObjectID result = target.readValueFromAssocEndInstAt(cae, pos);

			return result;
		}

		public IDataTypeInstance readValueFromAttrValueAt(CachedAttrValue cav,
				long pos) {
			onMiss();
			IDataTypeInstance result = target.readValueFromAttrValueAt(cav, pos);

			return result;
		}

		@Override
		public final IPrefetchingStrategy getDelegate() {
			return target;
		}

	}

	// Decorator
	class SharedCacheWrapper implements ISharedCache, IWrapper<ISharedCache> {

		private final ISharedCache target;

		/**
		 * READ or MISS as chosen by createReadTracker or createMissTracker, fed unchanged to the
		 * FSM; another value would be ignored before the first READ and rejected with
		 * IllegalArgumentException after it.
		 */
		private final int fashion;

		public SharedCacheWrapper(final int fashion, final ISharedCache target) {
			// --------------------------------------------------------------------
			// Checks
			// --------------------------------------------------------------------

			if (target == null)
				throw new NullPointerException("target is null");

			// --------------------------------------------------------------------
			// Initializations
			// --------------------------------------------------------------------

			this.target = target;
			this.fashion = fashion;
		}

		// --------------------------------------------------------------------
		// Top-level
		// --------------------------------------------------------------------

		@Override
		public void clear() {
			// Top-level operations are delegated without feeding the FSM, so they never count as
			// reads or misses.
			target.clear();
		}

		@Override
		public boolean commit(UpdateRequestLog ur)
				throws CoreActionExecutionFailedException {
			return target.commit(ur);
		}

		@Override
		public CacheStructure getCachedData() {
			return target.getCachedData();
		}

		@Override
		public List<CachedElement> readStructure(ObjectQueryDef qd)
				throws CoreActionExecutionFailedException {
			return target.readStructure(qd);
		}

		// --------------------------------------------------------------------
		// View layer
		// --------------------------------------------------------------------

		@Override
		public void readAssocEndInst(CachedAssocEndInstance aei)
				throws CoreActionExecutionFailedException {
			// Counted before delegating, so the input is recorded even when the target throws
			// CoreActionExecutionFailedException.
			onOperation();
			target.readAssocEndInst(aei);
		}

		@Override
		public long readAssocEndInstCount(CachedAssocEndInstance aei,
				IObjectID obid) throws CoreActionExecutionFailedException {
			onOperation();
			long result = target.readAssocEndInstCount(aei, obid);

			return result;
		}

		@Override
		public void readAttrValue(CachedAttrValue av)
				throws CoreActionExecutionFailedException {
			onOperation();
			target.readAttrValue(av);
		}

		@Override
		public long readAttrValueCount(CachedAttrValue av, IDataTypeInstance val)
				throws CoreActionExecutionFailedException {
			onOperation();
			long result = target.readAttrValueCount(av, val);

			return result;
		}

		@Override
		public CachedObject readObject(CachedObject co)
				throws CoreActionExecutionFailedException {
			onOperation();
			CachedObject result = target.readObject(co);

			return result;
		}

		@Override
		public CachedObject readObject(IObjectID obid)
				throws CoreActionExecutionFailedException {
			onOperation();
			// Lookups by object ID are counted the same way as lookups by CachedObject.
			CachedObject result = target.readObject(obid);

			return result;
		}

		@Override
		public void readSlotSize(CachedSlot slt)
				throws CoreActionExecutionFailedException {
			onOperation();
			target.readSlotSize(slt);
		}

		@Override
		public IObjectID readValueFromAssocEndInstAt(CachedAssocEndInstance aei,
				long at) throws CoreActionExecutionFailedException {
			onOperation();
			IObjectID result = target.readValueFromAssocEndInstAt(aei, at);

			return result;
		}

		@Override
		public IDataTypeInstance readValueFromAttrValueAt(CachedAttrValue av,
				long at) throws CoreActionExecutionFailedException {
			onOperation();
			IDataTypeInstance result = target.readValueFromAttrValueAt(av, at);

			return result;
		}

		// --------------------------------------------------------------------
		// Delegate management
		// --------------------------------------------------------------------

		private void onOperation() {
			// Goes to fsm directly rather than through onRead or onMiss because the input depends
			// on fashion.
			fsm.onInput(this.fashion);
		}

		@Override
		public ISharedCache getDelegate() {
			return this.target;
		}
	}

	// --------------------------------------------------------------------
	// Thread-local FSM
	// --------------------------------------------------------------------

	// Decorator
	class ThreadCacheStructureManagerReadingWrapper implements
			IThreadCacheStructureManagerReading,
			IWrapper<IThreadCacheStructureManagerReading> {

		private final IThreadCacheStructureManagerReading target;

		public ThreadCacheStructureManagerReadingWrapper(
				IThreadCacheStructureManagerReading target) {

			// --------------------------------------------------------------------
			// Checks
			// --------------------------------------------------------------------

			if (target == null)
				throw new NullPointerException("target should not be null");

			// --------------------------------------------------------------------
			// Initializations
			// --------------------------------------------------------------------

			this.target = target;
		}

		// --------------------------------------------------------------------
		// Core
		// --------------------------------------------------------------------

		@Override
		public CachedAssocEndInstance getCachedAssocEndInst(IObjectID objSrc,
				IProperty ps, boolean toLoadValues) {
			// Counted as READ before delegating; it becomes a miss if a MISS from the miss tracker
			// arrives before the next READ, and a hit otherwise.
			onRead();
			CachedAssocEndInstance result = target.getCachedAssocEndInst(objSrc,
					ps, toLoadValues);

			return result;
		}

		@Override
		public CachedAssocEndInstance getCachedAssocEndInst(IObjectID objSrc,
				IProperty ps, long posToEnsure) {
			onRead();
			CachedAssocEndInstance result = target.getCachedAssocEndInst(objSrc,
					ps, posToEnsure);

			return result;
		}

		@Override
		public CachedAssocEndInstance getCachedAssocEndInst(IObjectID objSrc,
				IProperty ps) {
			onRead();
			CachedAssocEndInstance result = target.getCachedAssocEndInst(objSrc,
					ps);

			return result;
		}

		@Override
		public CachedAttrValue getCachedAttrValue(IObjectID objID, IProperty ps,
				boolean toLoadValues) {
			onRead();
			CachedAttrValue result = target.getCachedAttrValue(objID, ps,
					toLoadValues);

			return result;
		}

		@Override
		public CachedAttrValue getCachedAttrValue(IObjectID objSrc,
				IProperty ps, long posToEnsure) {
			onRead();
			CachedAttrValue result = target.getCachedAttrValue(objSrc, ps,
					posToEnsure);

			return result;
		}

		@Override
		public CachedAttrValue getCachedAttrValue(IObjectID objID, IProperty ps) {
			onRead();
			CachedAttrValue result = target.getCachedAttrValue(objID, ps);

			return result;
		}

		@Override
		public CachedObject getCachedObject(IObjectID objID) {
			onRead();
			CachedObject result = target.getCachedObject(objID);

			return result;
		}

		// --------------------------------------------------------------------
		// Auxiliary
		// --------------------------------------------------------------------

		@Override
		public CacheStructure getCacheStructure() {
			// Auxiliary calls are forwarded without feeding the FSM, so they leave the counts
			// unchanged.
			return this.target.getCacheStructure();
		}

		@Override
		public boolean isMarkedAsDeleted(IObjectID hCreateObjectId) {
			return target.isMarkedAsDeleted(hCreateObjectId);
		}

		@Override
		public IThreadCacheStructureManagerReading getDelegate() {
			return target;
		}

	}

	// FSM for READ and MISS inputs
	final class ThreadReadAndMissFSM implements FSM {
		// -1 means that no READ input has been seen yet
		private int state = -1;

		@Override
		public final void onInput(int input) {
			// A READ is counted only once the next input shows what happened to it. Trace READ,
			// READ, MISS, MISS, READ: the first READ just enters READ; the second counts a hit
			// (reads 1); MISS counts a miss (reads 2) and enters MISS; the second MISS changes
			// nothing; the final READ enters READ and stays pending. Totals: reads 2, hits 1,
			// misses 1.
			switch (state) {
				case READ:
					if (input == MISS) {
						// A MISS after a READ marks that read as a miss; moving to MISS keeps
						// further misses for the same read from being counted again.
						readCounter.incrementAndGet();
						missCounter.incrementAndGet();
						this.state = MISS;
					}
					else if (input == READ) {
						// Two READs in a row mean the earlier one was served without a miss, so it
						// counts as a hit; the new READ is now pending.
						readCounter.incrementAndGet();
						hitCounter.incrementAndGet();
						this.state = READ;
					}
					else {
						throw new IllegalArgumentException(
								"In state READ, given input is unexpected: "
										+ input);
					}

					break;

				default:
					// Covers the initial state -1. A MISS arriving here is dropped, since there is
					// no read to charge it to.
					if (input == READ)
						this.state = READ;
					// Otherwise, stay in UNKNOWN state until the first READ
					// input
					break;

				case MISS:
					// Further misses for the same read are absorbed, and a READ starts a new
					// pending read without counting anything, because the previous read was
					// already counted as a miss.
					if (input == MISS)
						this.state = MISS;
					else if (input == READ)
						this.state = READ;
					else {
						throw new IllegalArgumentException(
								"In state MISS, given input is unexpected: "
										+ input);
					}
					break;
				case HIT:
					throw new IllegalStateException();
			}
		}
	}

	// --------------------------------------------------------------------
	// Shared FSM
	// --------------------------------------------------------------------

	// Keeps a separate ThreadReadAndMissFSM for each thread
	class SharedReadAndMissFSM implements FSM {
		/**
		 * initialValue gives each thread its own ThreadReadAndMissFSM on first use; all of them
		 * are inner instances of this tracker and so add to the same atomic counters.
		 */
		private final ThreadLocal<ThreadReadAndMissFSM> perThread = new ThreadLocal<ThreadReadAndMissFSM>() {
			@Override
			protected ThreadReadAndMissFSM initialValue() {
				return new ThreadReadAndMissFSM();
			}
		};

		@Override
		public final void onInput(int input) {
			ThreadReadAndMissFSM threadFSM = perThread.get();

			// Handles the actual input within the threadCache FSM
			threadFSM.onInput(input);
		}
	}

	/**
	 * Counts each HIT or MISS input at once together with a read and ignores READ, so it yields
	 * hits only from explicit HIT inputs; neither factory method selects it.
	 */
	@Deprecated
	class DumbFSM implements FSM {
		@Override
		public final void onInput(int input) {
			switch (input) {
				case READ:
					break;

				case HIT:
					hitCounter.incrementAndGet();
					readCounter.incrementAndGet();
					break;

				case MISS:
					missCounter.incrementAndGet();
					readCounter.incrementAndGet();
					break;
				default:
					throw new IllegalArgumentException("Illegal FSM input: " + input);
			}
		}

	}

	/**
	 * Implementations turn READ, MISS or HIT inputs into updates of the enclosing tracker's
	 * counters.
	 */
	interface FSM {

		void onInput(int input);

	}

	// FSM inputs and states
	private static final int READ = 0;
	/**
	 * These values serve both as FSM inputs and as ThreadReadAndMissFSM states; the initial state
	 * -1 differs from all three.
	 */
	private static final int HIT = 1;
	private static final int MISS = 2;

	// =========================================================================
	// Utilities
	// =========================================================================

	private void onRead() {
		// Note: must not be overridden
		fsm.onInput(READ);
	}

	/**
	 * Fed by PrefetchingStrategyWrapper, while onRead is fed by
	 * ThreadCacheStructureManagerReadingWrapper; SharedCacheWrapper bypasses both.
	 */
	private void onMiss() {
		// Note: must not be overridden
		fsm.onInput(MISS);
	}

	/**
	 * Emits HIT, which only DumbFSM counts; ThreadReadAndMissFSM ignores it before the first READ
	 * and throws IllegalArgumentException after one.
	 */
	@SuppressWarnings("unused")
	private void onHit() {
		// Note: must not be overridden
		fsm.onInput(HIT);
	}

}
