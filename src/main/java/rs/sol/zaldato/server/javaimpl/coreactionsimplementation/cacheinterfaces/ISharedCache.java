/*
 * Contract for a cache that reads objects, slot sizes, value counts, single values at given
 * positions and the results of structure queries, and that commits logs of update requests. The
 * void read methods return nothing, so their effect can only land on the cached argument passed
 * in. commit reports its outcome as a boolean. Every method except clear and getCachedData may
 * throw a core-action failure.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import java.util.List;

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

public interface ISharedCache {

	CachedObject readObject(IObjectID objId) throws CoreActionExecutionFailedException;

	void readSlotSize(CachedSlot slot) throws CoreActionExecutionFailedException;

	/**
	 * Each count is taken against its second argument: a data-type instance for attribute values,
	 * an object ID for association ends.
	 */
	long readAttrValueCount(CachedAttrValue attrValue, IDataTypeInstance dataTypeInst)
			throws CoreActionExecutionFailedException;

	long readAssocEndInstCount(CachedAssocEndInstance assocEnd, IObjectID objectId)
			throws CoreActionExecutionFailedException;

	void readAttrValue(CachedAttrValue attrValue) throws CoreActionExecutionFailedException;

	void readAssocEndInst(CachedAssocEndInstance assocEnd) throws CoreActionExecutionFailedException;

	/**
	 * Positions are longs, matching the long counts returned above.
	 */
	IDataTypeInstance readValueFromAttrValueAt(CachedAttrValue attrValue, long position)
			throws CoreActionExecutionFailedException;

	IObjectID readValueFromAssocEndInstAt(CachedAssocEndInstance assocEnd, long position)
			throws CoreActionExecutionFailedException;

	List<CachedElement> readStructure(ObjectQueryDef structure) throws CoreActionExecutionFailedException;

	boolean commit(UpdateRequestLog updateRequests) throws CoreActionExecutionFailedException;

	/**
	 * Overload of readObject that takes an already cached object instead of its ID.
	 */
	CachedObject readObject(CachedObject object) throws CoreActionExecutionFailedException;

	void clear();

	CacheStructure getCachedData();

}
