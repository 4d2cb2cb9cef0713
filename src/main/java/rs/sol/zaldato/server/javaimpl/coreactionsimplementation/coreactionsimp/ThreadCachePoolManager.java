/*
 * Keeps one ThreadCache per calling thread in a ThreadLocal, alongside a shared cache and ID
 * generator that init stores on the single INSTANCE. Call init before creating any thread cache,
 * since each new ThreadCache takes whatever generator is set at that moment. openTransaction
 * reuses the thread's cache or creates one first, and the release methods clear it so the thread's
 * next transaction starts with a new cache.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.CacheException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.threadcache.ThreadCache;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDGenerator;

public class ThreadCachePoolManager {
	private ISharedCache mySharedCache;
	private IObjectIDGenerator idGenerator;
	/**
	 * Each thread sees only its own value, which stays set until a release method removes it.
	 */
	private ThreadLocal<ThreadCache> threadCache = new ThreadLocal<ThreadCache>();
	
	public static final ThreadCachePoolManager INSTANCE = new ThreadCachePoolManager();
	
	public static boolean makeUpdateRequests = true;
	
	public static boolean updateRequestLogOptimizationsEnabled = false;
	
	public static boolean useGUINotifications = true;
	
	/**
	 * Writes to INSTANCE only, replacing any earlier shared cache and generator.
	 */
	public static void init(ISharedCache cache, IObjectIDGenerator idGenerator) {
		INSTANCE.mySharedCache = cache;
		INSTANCE.idGenerator = idGenerator;
	}
	
	public ThreadCache getNewThreadCache() {
		ThreadCache newCache = new ThreadCache(idGenerator);
		// Overwrites any cache already bound to this thread.
		threadCache.set(newCache);
		
		return newCache;
	}
	
	public void releaseThreadCache(ThreadCache tc) {
		if (threadCacheExists()) {
			threadCache.remove();
		}
	}
	
	public boolean threadCacheExists() {
		if (threadCache.get() != null) {
			return true;
		}
		return false;
	}
	
	public ThreadCache currentThreadCache() {
		ThreadCache tc = threadCache.get();
		if (tc != null) {
			return tc;
		}
		// Fails rather than creating a cache; openTransaction checks threadCacheExists first to
		// avoid this.
		throw new RuntimeException("Thread cache not found");
	}
	
	public void openTransaction() throws CacheException{
		if (threadCacheExists()) {
			ThreadCache tc = currentThreadCache();
			tc.openTransaction();
		}
		else {
			ThreadCache newTc = getNewThreadCache();
			newTc.openTransaction();
		}
	}
	
	public void openTransaction(boolean isolated) throws CacheException{
		if (threadCacheExists()) {
			ThreadCache tc = currentThreadCache();
			tc.openTransaction(isolated);
		}
		else {
			ThreadCache newTc = getNewThreadCache();
			newTc.openTransaction(isolated);
		}
	}
	
	public void releaseCurrentThreadCache() {
		threadCache.remove();
	}
	
	public ISharedCache getSharedCache() {
		return mySharedCache;
	}
}
