/*
 * Implements ISharedCache with no storage behind it. commit accepts any UpdateRequestLog and
 * reports success. Every read, as well as clear and getCachedData, fails with
 * CoreActionExecutionFailedException carrying the message Not supported. The class holds no state,
 * so calls need no particular order, and a caller that commits and then reads back is told the
 * write succeeded but cannot read it.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper;

import java.util.List;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CacheStructure;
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

/**
 * Holds no fields, so every instance behaves the same whatever was committed before.
 */
public class DummyObject2RelationalMapper implements ISharedCache {
	
	
	@Override
	public boolean commit(UpdateRequestLog ur)
	throws CoreActionExecutionFailedException
	{
		// Reports success without looking at ur, so a null or empty log is accepted alike and
		// nothing is recorded.
		return true;
	}

	@Override
	public void readAssocEndInst(CachedAssocEndInstance aei)
	throws CoreActionExecutionFailedException
	{
		// Each read method throws rather than returning an empty or default result, so a caller
		// cannot mistake the absent data for an empty association end or attribute value.
		throw new CoreActionExecutionFailedException("Not supported");
	}

	@Override
	public long readAssocEndInstCount(CachedAssocEndInstance aei, IObjectID obid)
	throws CoreActionExecutionFailedException
	{
		throw new CoreActionExecutionFailedException("Not supported");
	}

	@Override
	public void readAttrValue(CachedAttrValue av)
	throws CoreActionExecutionFailedException
	{
		throw new CoreActionExecutionFailedException("Not supported");
	}

	@Override
	public long readAttrValueCount(CachedAttrValue av, IDataTypeInstance val)
	throws CoreActionExecutionFailedException
	{
		throw new CoreActionExecutionFailedException("Not supported");
	}

	@Override
	public CachedObject readObject(IObjectID obid)
	throws CoreActionExecutionFailedException
	{
		// Both readObject overloads fail the same way, whether the object is named by ID or by a
		// CachedObject.
		throw new CoreActionExecutionFailedException("Not supported");
	}

	@Override
	public CachedObject readObject(CachedObject co)
	throws CoreActionExecutionFailedException
	{
		throw new CoreActionExecutionFailedException("Not supported");
	}

	@Override
	public void readSlotSize(CachedSlot slt)
	throws CoreActionExecutionFailedException
	{
		throw new CoreActionExecutionFailedException("Not supported");
	}

	@Override
	public List<CachedElement> readStructure(ObjectQueryDef qd)
	throws CoreActionExecutionFailedException
	{
		throw new CoreActionExecutionFailedException("Not supported");
	}

	@Override
	public IObjectID readValueFromAssocEndInstAt(CachedAssocEndInstance aei, long at)
	throws CoreActionExecutionFailedException
	{
		throw new CoreActionExecutionFailedException("Not supported");
	}

	@Override
	public IDataTypeInstance readValueFromAttrValueAt(CachedAttrValue av, long at)
	throws CoreActionExecutionFailedException
	{
		throw new CoreActionExecutionFailedException("Not supported");
	}

	@Override
	public void clear()
	{
		// clear declares no throws clause yet throws this exception, which compiles only because
		// CoreActionExecutionFailedException is unchecked; callers meet it as a runtime failure.
		throw new CoreActionExecutionFailedException("Not supported");
	}

	@Override
	public CacheStructure getCachedData()
	{
		// getCachedData fails the same way, so this class never returns a CacheStructure.
		throw new CoreActionExecutionFailedException("Not supported");
	}

}
