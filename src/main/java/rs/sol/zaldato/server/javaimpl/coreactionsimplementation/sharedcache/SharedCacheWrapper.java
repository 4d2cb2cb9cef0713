/*
 * Subclasses SharedCache and overrides commit, the read methods and setMySharedCache. Each
 * override calls the superclass method with the same arguments and returns its result, so the
 * behavior is that of SharedCache. The overrides are synchronized like the methods they call, and
 * because Java monitors are reentrant, the nested super call takes the same lock again without
 * blocking. Methods it does not override, such as clear, compact and the dump methods, are
 * inherited unchanged.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache;

import java.util.List;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedElement;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ObjectQueryDef;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class SharedCacheWrapper extends SharedCache {
	
	private long readCounter = 0L;
	/**
	 * The one-argument superclass constructor gives each wrapper its own empty CacheStructure and
	 * its own registered overseer. Along the way it calls setMySharedCache, which dispatches to
	 * this class's override before this class's field initializers have run.
	 */
	public SharedCacheWrapper(ISharedCache sc) {
		super(sc);
	}

	@Override
	public synchronized boolean commit(UpdateRequestLog ur)
			throws CoreActionExecutionFailedException {
		return super.commit(ur);
	}

	@Override
	public synchronized void readAssocEndInst(CachedAssocEndInstance aei)
    throws CoreActionExecutionFailedException {
		super.readAssocEndInst(aei);
	}

	@Override
	public synchronized long readAssocEndInstCount(CachedAssocEndInstance aei,
			IObjectID obid) throws CoreActionExecutionFailedException {
		return super.readAssocEndInstCount(aei, obid);
	}

	@Override
	public synchronized void readAttrValue(CachedAttrValue av)
	throws CoreActionExecutionFailedException {
		super.readAttrValue(av);
	}

	@Override
	public synchronized long readAttrValueCount(CachedAttrValue av,
			IDataTypeInstance val) throws CoreActionExecutionFailedException {
		return super.readAttrValueCount(av, val);
	}

	@Override
	public synchronized CachedObject readObject(CachedObject co)
	throws CoreActionExecutionFailedException {
		return super.readObject(co);
	}

	@Override
	public synchronized CachedObject readObject(IObjectID obid)
	throws CoreActionExecutionFailedException {
		return super.readObject(obid);
	}

	@Override
	public synchronized void readSlotSize(CachedSlot slt)
	throws CoreActionExecutionFailedException {
		super.readSlotSize(slt);
	}

	@Override
	public synchronized List<CachedElement> readStructure(ObjectQueryDef qd)
	throws CoreActionExecutionFailedException {
		return super.readStructure(qd);
	}

	@Override
	public synchronized IObjectID readValueFromAssocEndInstAt(
			CachedAssocEndInstance aei, long at)
	throws CoreActionExecutionFailedException {
		return super.readValueFromAssocEndInstAt(aei, at);
	}

	@Override
	public synchronized IDataTypeInstance readValueFromAttrValueAt(
			CachedAttrValue av, long at)
	throws CoreActionExecutionFailedException {
		return super.readValueFromAttrValueAt(av, at);
	}
	
	/**
	 * Forwards unchanged and, like the superclass method, is not synchronized.
	 */
	@Override
	public void setMySharedCache(ISharedCache sc) {
		super.setMySharedCache(sc);
	}
}
