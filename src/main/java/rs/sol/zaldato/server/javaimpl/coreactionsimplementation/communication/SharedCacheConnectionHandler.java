/*
 * Serves requests against a shared cache given at construction. Codes 0 to 6 pass the cached
 * structure sent as parameter 0 to a read on the cache and return that same object. Code 8 loads
 * an object by its ID and code 10 commits an update log, returning the boolean outcome. Codes 7, 9
 * and any other code throw CacheException; since handle declares no checked exception, it is
 * unchecked and the base class turns it into a status 1 error result.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication;

import java.io.IOException;
import java.net.Socket;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.CacheException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class SharedCacheConnectionHandler extends ConnectionHandler {

	ISharedCache mySharedCache = null;
	
	public SharedCacheConnectionHandler(Socket socket, ISharedCache sc) throws IOException{
		super(socket);
		mySharedCache = sc;
	}

	@Override
	protected IMethodExecutionResult handle(ICacheOperationRequest req) {
		switch (req.getOperation()) {
		case 0: {
			CachedSlot slot = (CachedSlot) req.getParam(0);
			mySharedCache.readSlotSize(slot);
			return fct.createResult(0, slot);
		}
		case 1: {
			CachedAttrValue cav = (CachedAttrValue) req.getParam(0);
			mySharedCache.readAttrValue(cav);
			// Attribute values are serialized before the object is sent back, a step the slot and
			// association-end branches skip.
			cav.serializeValues();
			return fct.createResult(0, cav);
		}
		case 2: {
			CachedAssocEndInstance cae = (CachedAssocEndInstance) req.getParam(0);
			mySharedCache.readAssocEndInst(cae);
			return fct.createResult(0, cae);
		}
		// Codes 3 and 5 repeat the steps of code 1, and codes 4 and 6 repeat those of code 2.
		case 3:
			{
			CachedAttrValue cav = (CachedAttrValue)req.getParam(0);
			mySharedCache.readAttrValue(cav);
			cav.serializeValues();
			return fct.createResult(0, cav);
		}
		case 4: {

			CachedAssocEndInstance cae = (CachedAssocEndInstance)req.getParam(0);
			mySharedCache.readAssocEndInst(cae);
			return fct.createResult(0, cae);			
		}
		case 5:
			{

			CachedAttrValue cav = (CachedAttrValue)req.getParam(0);
			mySharedCache.readAttrValue(cav);
			cav.serializeValues();
			return fct.createResult(0, cav);
		}
		case 6: {
			CachedAssocEndInstance cae = (CachedAssocEndInstance)req.getParam(0);
			mySharedCache.readAssocEndInst(cae);
			return fct.createResult(0, cae);
		}
		case 8:
		{
			CachedObject co =  mySharedCache.readObject((IObjectID)req.getParam(0));
			// Copies the class's fully qualified name into a field on the returned object before
			// it is sent back.
			co.myClassFQName = co.getMyClass().getFQName();
			return fct.createResult(0 , co); 
		}
			
		case 10:
		{
			UpdateRequestLog urLog = (UpdateRequestLog)req.getParam(0);	
			// The commit outcome travels as the result value, while the status stays 0 even when
			// it is false.
			boolean status = mySharedCache.commit(urLog);
			return fct.createResult(0, status);
		}
		
		default:
			throw new CacheException("invalid request");
		}
	}
}
