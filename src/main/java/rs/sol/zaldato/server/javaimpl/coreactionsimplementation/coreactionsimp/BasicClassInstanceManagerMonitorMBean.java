package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp;

/**
 * Exposes the management interface for {@link BasicClassInstanceManager}
 * 
 */
public interface BasicClassInstanceManagerMonitorMBean {

	/**
	 * Answer the current eviction bucket size.
	 * 
	 * <p>
	 * Evictions are done in batches, whose size is the bucket size.
	 */
	int getEvictionBucketSize();

	/**
	 * Answer the current count of evicted items (cumulative).
	 */
	long getEvictionCount();

	/**
	 * Current count of evictions that were preempted by parallel additions that
	 * occurred while the eviction was in progress.
	 */
	long getPreemptedEvictionCount();

	/**
	 * Answer the time in nanoseconds spent evicting while holding the lock
	 * (cumulative).
	 */
	long getEvictionTimeNanos();

	/**
	 * Answer the time in nanoseconds spent evicting, including the wait for
	 * the lock (cumulative).
	 */
	long getEvictionTimeNanosPlusLock();

	/**
	 * Current size of the entry map.
	 */
	int getCurrentSize();
}
