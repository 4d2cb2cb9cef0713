/*
 * Exposes a shared cache as a management bean. Each operation fetches the cache's CacheStructure
 * afresh through getCachedData and delegates to it, so it reflects whatever structure the cache
 * returns at that moment. Object ids arrive as numbers or strings and are turned into ObjectID
 * values first. Only compact goes through the cache's own method; every other call reaches the
 * structure directly, without the cache's lock.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CacheStructure;
import rs.sol.zaldato.server.javaimpl.factory.ObjectID;
import rs.sol.zaldato.server.server.MBeans;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class SharedCacheOverseer implements SharedCacheOverseerMBean {
	
	private final ISharedCache sc;
	
	public SharedCacheOverseer(ISharedCache sc) {
		this.sc = sc;
	}
	
	private CacheStructure cs() {
		return sc.getCachedData();
	}
	
	@Override
	public int countIsInvalidated() {
		return cs().countIsInvalidated();
	}

	@Override
	public int countIsNew() {
		return cs().countIsNew();
	}

	@Override
	public boolean hasCachedObject(long objectID) {
		return cs().containsObject(objectID(objectID));
	}

	@Override
	public boolean hasCachedObject(String objectID) {
		return cs().containsObject(objectID(objectID));
	}

	@Override
	public String showCachedObject(long objectID) {
		return String.valueOf(cs().getCachedObject(objectID(objectID)));
	}

	@Override
	public String showCachedObject(String objectID) {
		return String.valueOf(cs().getCachedObject(objectID(objectID)));
	}

	@Override
	public int size() {
		return cs().size();
	}

	/**
	 * Text starting with 0x is parsed as hexadecimal, anything else as decimal, so "0x1F" and "31"
	 * both give id 31. An uppercase 0X prefix, or any non-numeric text, fails with
	 * NumberFormatException.
	 */
	private IObjectID objectID(String objectID) {
		long id;
		if (objectID.startsWith("0x")) {
			id = Long.parseLong(objectID.substring(2), 16);
		}
		else {
			id = Long.parseLong(objectID, 10);
		}
		return new ObjectID(id);
	}
	
	private IObjectID objectID(long objectID) {
		return new ObjectID(objectID);
	}

	@Override
	public void compact() {
		// Does nothing when the cache does not implement ICompactable.
		if (this.sc instanceof ICompactable) ((ICompactable)this.sc).compact();
	}

	@Override
	public void dumpNumberOfDirectInstancesPerClass() {
		cs().dumpNumberOfDirectInstancesPerClass();
	}

	@Override
	public void dumpNumberOfInstancesPerClass() {
		cs().dumpNumberOfInstancesPerClass();
	}

	@Override
	public int dumpNumberOfDirectInstancesOfClass(String classFQName) {
		return cs().dumpNumberOfDirectInstancesOfClass(classFQName);
	}

	@Override
	public int dumpNumberOfInstancesOfClass(String classFQName) {
		return cs().dumpNumberOfInstancesOfClass(classFQName);
	}

	@Override
	public void dumpNumberOfAttributeValuesPerAttribute() {
		cs().dumpNumberOfAttributeValuesPerAttribute();
	}

	@Override
	public void dumpNumberOfLinksPerAssociationEnd() {
		cs().dumpNumberOfLinksPerAssociationEnd();
	}
	
	/**
	 * The name is fixed, so every overseer registers under the same name.
	 */
	public void register() {
		MBeans.registerMBean("SharedCacheOverseer", this);
	}
}
