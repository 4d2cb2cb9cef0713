/*
 * Read-only management view of a BasicClassInstanceManager: each getter forwards to the
 * bucket-size constant, to a volatile counter of the manager's eviction thread read without
 * locking, or to the manager's size().
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp;

class BasicClassInstanceManagerMonitor implements
		BasicClassInstanceManagerMonitorMBean {

	private final BasicClassInstanceManager monitored;

	public BasicClassInstanceManagerMonitor(BasicClassInstanceManager monitored) {
		super();
		this.monitored = monitored;
	}

	@Override
	public int getEvictionBucketSize() {
		return BasicClassInstanceManager.EVICTION_BUCKET_SIZE;
	}

	@Override
	public long getEvictionCount() {
		return this.monitored.evictionThread.evictionCount;
	}

	@Override
	public long getPreemptedEvictionCount() {
		return this.monitored.evictionThread.preemptedEvictionCount;
	}

	@Override
	public long getEvictionTimeNanos() {
		return this.monitored.evictionThread.evictionTimeNanos;
	}

	@Override
	public long getEvictionTimeNanosPlusLock() {
		return this.monitored.evictionThread.evictionTimeNanosPlusLock;
	}

	@Override
	public int getCurrentSize() {
		// Unlike the other getters, this takes the manager's write lock, so it waits for any batch
		// eviction in progress.
		return this.monitored.size();
	}
}
