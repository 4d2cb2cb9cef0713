/*
 * Read-side lookups on a thread's cache structure: the structure itself, whether an object ID is
 * marked deleted, and cached objects by ID. Slots, meaning association end instances and attribute
 * values, are looked up by owner ID and property. Each slot lookup has three forms: plain, by a
 * long index, or with an addIfNotPresent flag that controls whether a missing slot is created.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CacheStructure;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public interface IThreadCacheStructureManagerReading {
	public CacheStructure getCacheStructure();
	public boolean isMarkedAsDeleted(IObjectID id);
	public CachedObject getCachedObject(IObjectID id);
	public CachedAssocEndInstance getCachedAssocEndInst(IObjectID owner, IProperty prop);
    public CachedAssocEndInstance getCachedAssocEndInst(IObjectID owner, IProperty prop, long index);
    public CachedAssocEndInstance getCachedAssocEndInst(IObjectID owner, IProperty prop, boolean addIfNotPresent);
    public CachedAttrValue getCachedAttrValue(IObjectID owner, IProperty prop);
    public CachedAttrValue getCachedAttrValue(IObjectID owner, IProperty prop, long index);
    public CachedAttrValue getCachedAttrValue(IObjectID owner, IProperty prop, boolean addIfNotPresent);
}
