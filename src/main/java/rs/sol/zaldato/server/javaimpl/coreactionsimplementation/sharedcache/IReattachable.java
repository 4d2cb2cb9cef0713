/*
 * Lets the lower shared cache an instance reads from be replaced after construction.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;

public interface IReattachable {
	
	public void setMySharedCache(ISharedCache sharedCache);
	
}
