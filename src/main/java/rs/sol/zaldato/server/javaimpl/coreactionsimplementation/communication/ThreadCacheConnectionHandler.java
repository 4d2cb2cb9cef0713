/*
 * Maps operation codes from a connection onto calls of a thread cache: transaction open, rollback
 * and commit, instance creation and destruction, attribute and association-end reads of size,
 * count, full contents or one position, and clears, sets and an existence check. Query codes reply
 * status 0 with the answer, action codes reply status 0 with a null value, and a fixed list of
 * codes is acknowledged with no action. Unknown codes reply status 1 with a null value, and any
 * exception raised while handling becomes a status 1 error result in the base class.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.CacheFactory;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class ThreadCacheConnectionHandler extends ConnectionHandler {

	IThreadCache myThreadCache;
	
	public ThreadCacheConnectionHandler(Socket socket) throws IOException {
		super(socket);		
	}

	@Override
	protected IMethodExecutionResult handle(ICacheOperationRequest req) throws CoreActionExecutionFailedException{
		switch (req.getOperation()){
		case 0:
			myThreadCache.openTransaction();
			break;
			
		case 1:	
			// Parameter 0 must be a Boolean; another type throws ClassCastException and null
			// throws NullPointerException on unboxing, both reported as status 1 errors.
			myThreadCache.openTransaction(((Boolean)req.getParam(0)).booleanValue());
			break;
			
		case 2:
			myThreadCache.rollback();
			break;
			
		case 3:
		{
			// Same as getParam(0), reading the class whose new instance is created; the reply
			// carries the new instance's ID.
			IClass cls = (IClass)req.getParameters().get(0);
			IObjectID objId = myThreadCache.createClassInstance(cls);
			return fct.createResult(0, objId);
		}			
		case 4:
			myThreadCache.destroyClassInstance((IClassInstance)req.getParam(0));
			break;
			
		case 5: 
		{
			// The long size is boxed to a Long as the result value.
			long size = myThreadCache.readClassInstanceAttributeValueSize((IAttributeValue)req.getParam(0));
			return fct.createResult(0, size);
		}
			
		case 6: 
		{
			long size = myThreadCache.readClassInstanceAssociationEndSize((IAssociationEndInstance)req.getParam(0));
			return fct.createResult(0,size);
		}
			
		case 7:
		{
			long count = myThreadCache.readClassInstanceAttributeValueCount((IAttributeValue)req.getParam(0), (IDataTypeInstance)req.getParam(1));
			return fct.createResult(0, count);
		}
			
		case 8: 
		{
			long count = myThreadCache.readClassInstanceAssociationEndCount((IAssociationEndInstance)req.getParam(0), (IClassInstance)req.getParam(1));
			return fct.createResult(0, count);
		}
			
		case 9:
		{
			List<IDataTypeInstance> dti = myThreadCache.readClassInstanceAttributeValue((IAttributeValue)req.getParam(0));
			return fct.createResult(0, dti);	
		}
			
		case 10:
		{
			List<IObjectID> res = myThreadCache.readClassInstanceAssociationEnd((IAssociationEndInstance)req.getParam(0));
			return fct.createResult(0, res);
		}
			
		case 11:
		{
			// The position in parameter 1 must be a Long; an Integer fails the cast, for example
			// when 3 is sent instead of 3L.
			IDataTypeInstance dti = myThreadCache.readValueFromClassInstanceAttributeValueAt((IAttributeValue)req.getParam(0), (Long)req.getParam(1));
			return fct.createResult(0, dti);
		}
			
		case 12:
		{
			IObjectID val = myThreadCache.readValueFromClassInstanceAssociationEndAt((IAssociationEndInstance)req.getParam(0), (Long)req.getParam(1));
			return fct.createResult(0, val);
		}
			 
		case 13:
			myThreadCache.clearClassInstanceAttributeValue((IAttributeValue)req.getParam(0));
			break;
			
		case 14:
			myThreadCache.clearClassInstanceAssociationEnd((IAssociationEndInstance)req.getParam(0));
			break;
			
		// these operations are accepted without doing anything
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 35:
		case 36:
		case 37:
			break;
		case 21:
			// The cast to a generic List is unchecked, so element types are not verified here and
			// a wrong element only fails where the cache uses it.
			myThreadCache.setClassInstanceAttributeValue((IAttributeValue)req.getParam(0),
					(List<IDataTypeInstance>)req.getParam(1));
			break;
		case 22:
			myThreadCache.setClassInstanceAssociationEnd((IAssociationEndInstance)req.getParam(0),
					(List<IClassInstance>)req.getParam(1));
			break;
		case 33:
		{
			return fct.createResult(0, myThreadCache.exists((IObjectID)req.getParam(0)));			
		}
		case 34:
		{
			myThreadCache.commit();
			break;
		}			
		default:
			// Unlike the shared-cache handler, an unknown code returns status 1 instead of
			// throwing.
			return CacheFactory.instance().createResult(1, null);
		}		
		// Reached by every branch that breaks, including the no-op codes, so each of them replies
		// status 0 with a null value.
		return fct.createResult(0, null);
	}

}
