/*
 * Implements the shared-cache interface on the client side of a connection. Each call becomes a
 * request built by CacheFactory, is sent through a CacheCommunicator, and is answered by one
 * response read back on the same connection. Attribute values and association-end instances are
 * fetched whole, and counts, sizes and indexed values are then taken from the local copy. Remote
 * exceptions, I/O failures and unknown classes in a response all surface as
 * CoreActionExecutionFailedException. The methods that send requests are synchronized, so one
 * response is read before the next request goes out.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CacheStructure;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedElement;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ObjectQueryDef;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication.CacheCommunicator;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication.ICacheCommunicator;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication.ICacheOperationRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication.IMethodExecutionResult;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.CacheFactory;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class SharedCacheProxy implements ISharedCache {

	ICacheCommunicator comm = null;
	CacheFactory fct = CacheFactory.instance();
	
	Logger log = Logger.getLogger(getClass());
	
	/**
	 * Connects at once. A host lookup or I/O failure escapes the constructor, and no proxy is
	 * created.
	 */
	public SharedCacheProxy(InetAddress host, int port) throws UnknownHostException, IOException {
		comm = new CacheCommunicator(host, port);
		comm.establishConnection();
	}
	
	/**
	 * This method is not synchronized itself; it relies on its synchronized callers to keep each
	 * send and receive paired on the one connection. A response flagged as an exception is
	 * rethrown wrapped in CoreActionExecutionFailedException.
	 */
	protected IMethodExecutionResult executeRemote(ICacheOperationRequest req) throws CoreActionExecutionFailedException{
		try {
		comm.sendRequest(req);
		IMethodExecutionResult res = comm.receiveResponse();
		
		if (res.isExceptionThrown()) {
			throw new CoreActionExecutionFailedException(res.getThrownException());
		}
		else {
			return res;
		}
		} catch (IOException e) {
			throw new CoreActionExecutionFailedException(e);
		} catch (ClassNotFoundException e) {
			throw new CoreActionExecutionFailedException(e);
		}
	}
	
	@Override
	public synchronized boolean commit(UpdateRequestLog ur)
			throws CoreActionExecutionFailedException {
		
		// The result is unboxed to boolean, so a null result would throw NullPointerException.
		IMethodExecutionResult res = executeRemote(fct.createRequest(10, new Object[]{ur}));
		return (Boolean) res.getResult();
	}

	@Override
	public synchronized void readAssocEndInst(CachedAssocEndInstance aei) 
			throws CoreActionExecutionFailedException {
		
		IMethodExecutionResult res = executeRemote(fct.createRequest(4, new Object[]{aei}));
		CachedAssocEndInstance cae = (CachedAssocEndInstance) res.getResult();
		// The version is taken from the reply as is, with no local conflict check, and then the
		// contents are loaded.
		aei.setVersion(cae.getVersion());
		aei.loadFrom(cae);
	}

	@Override
	public synchronized long readAssocEndInstCount(CachedAssocEndInstance aei,
			IObjectID obid) throws CoreActionExecutionFailedException {
		// Fetches the whole association end and counts locally, updating aei along the way.
		readAssocEndInst(aei);
		return aei.count(obid);
	}

	@Override
	public synchronized void readAttrValue(CachedAttrValue av) 
			throws CoreActionExecutionFailedException {
		
		IMethodExecutionResult res = executeRemote(fct.createRequest(3, new Object[]{av}));
		CachedAttrValue cav = (CachedAttrValue) res.getResult();
		av.setVersion(cav.getVersion());
		// The values come back in serialized form and are deserialized here before being set.
		av.setValues(cav.deserializeValues());
	}

	@Override
	public synchronized long readAttrValueCount(CachedAttrValue av,
			IDataTypeInstance val) throws CoreActionExecutionFailedException {
		readAttrValue(av);
		return av.count(val);
	}

	@Override
	public synchronized CachedObject readObject(IObjectID obid)
			throws CoreActionExecutionFailedException {
		IMethodExecutionResult res = executeRemote(fct.createRequest(8, new Object[]{obid}));
		CachedObject co = (CachedObject) res.getResult();
		return co;
	}

	@Override
	public synchronized void readSlotSize(CachedSlot slt) 
			throws CoreActionExecutionFailedException {
        // The size comes from a full read of the slot. The casts require a slot whose property is
        // an association end to be a CachedAssocEndInstance, and any other slot to be a
        // CachedAttrValue.
        if (slt.getMyProp().isAssociationEnd()) {
            readAssocEndInst((CachedAssocEndInstance)slt);
        }
        else {
            readAttrValue((CachedAttrValue)slt);
        }
	}

	@Override
	public synchronized List<CachedElement> readStructure(ObjectQueryDef qd) 
			throws CoreActionExecutionFailedException {
		throw new UnsupportedOperationException("Read structure is not supported currently.");
	}

	@Override
	public synchronized IObjectID readValueFromAssocEndInstAt(
			CachedAssocEndInstance aei, long at) 
					throws CoreActionExecutionFailedException {
		// Reads the whole end before indexing. Unlike SharedCache, no clone is made; only the id
		// of the loaded linked object is returned.
		readAssocEndInst(aei);
		return aei.getLinkedObjectAt(at).myID;
	}

	@Override
	public synchronized IDataTypeInstance readValueFromAttrValueAt(
			CachedAttrValue av, long at)
					throws CoreActionExecutionFailedException {
		// Reads every value of the attribute, then picks the one at the given index from the local
		// copy.
		readAttrValue(av);
		return av.getValueAt(at);
	}

	@Override
	public synchronized CachedObject readObject(CachedObject co)
			throws CoreActionExecutionFailedException {
		// The version and class read are copied into the passed object, without a conflict check.
		CachedObject read = readObject(co.myID);
		co.setVersion(read.getVersion());
		co.setMyClass(read.getMyClass());
		return co;
	}



	@Override
	public void clear() {
		throw new CoreActionExecutionFailedException("Not supported");
	}

	@Override
	public CacheStructure getCachedData() {
		throw new CoreActionExecutionFailedException("Not supported");
	}
}
