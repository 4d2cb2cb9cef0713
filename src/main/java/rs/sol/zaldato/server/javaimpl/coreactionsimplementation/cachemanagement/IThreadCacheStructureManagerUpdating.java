/*
 * Mutating operations on a thread's cache structure: creating and deleting cached objects, and
 * creating and destroying links. A link can be two-sided, between two association end instances
 * with a position on each, or one-sided, holding one value on a single end. Values in an end can
 * be reordered, and pending work can be flushed. It extends ICacheStructureIntegrator, so the same
 * implementation also merges incoming structure.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public interface IThreadCacheStructureManagerUpdating extends ICacheStructureIntegrator {
	abstract public CachedObject createNewCachedObject(CachedObject cachedObj);
	abstract public CachedObject deleteCachedObject(IObjectID obj);
	/**
	 * Takes a position on each end, so both sides of the link are placed explicitly.
	 */
	abstract public void createLink(CachedAssocEndInstance cae1,
			long pos, CachedAssocEndInstance cae2, long pos2);
	abstract public void destroyLink(CachedAssocEndInstance cae1,
			long pos, CachedAssocEndInstance cae2, long pos2);
	abstract public void createUnidirectionalLink(CachedAssocEndInstance cae,
			CachedObject valueToAdd, long pos);
	abstract public void destroyUnidirectionalLink(CachedAssocEndInstance cae,
			long pos);
	abstract public void reorderValuesInAssocEndInst(CachedAssocEndInstance end,
			long oldPos, long newPos);
	abstract public void flush();
	
}
