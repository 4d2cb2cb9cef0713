package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.stats;

/**
 * Exposed for management tools under the tracker name passed to MBeans.registerMBean.
 */
public interface CacheStatsTrackerMBean {

	/**
	 * Getter for the total number of read operations (i.e. the sum of the
	 * number of cache hits and the number of cache misses).
	 */
	int getNumberOfReadOperations();

	/**
	 * Getter for the number of cache hits.
	 */
	int getNumberOfCacheHits();

	/**
	 * Getter for the number of cache misses.
	 */
	int getNumberOfCacheMisses();

	/**
	 * Getter for the cache hit rate, which is computed as the number of cache
	 * hits over the number of read operations.
	 * <p>
	 * Note: if there has been no read operation, a division by zero will occur.
	 */
	double getCacheHitRate();

	/**
	 * Getter for the cache miss rate, which is computed as the number of cache
	 * misses over the number of read operations.
	 * <p>
	 * Note: if there has been no read operation, a division by zero will occur.
	 */
	double getCacheMissRate();

	/**
	 * Logs the current statistics at info level.
	 */
	void dump();

	/**
	 * Resets all counters to their default value (i.e. 0).
	 */
	void reset();

}
