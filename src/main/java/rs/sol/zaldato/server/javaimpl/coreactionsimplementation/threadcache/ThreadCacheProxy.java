/*
 * Implements the thread cache by forwarding every call to a remote cache through one
 * CacheCommunicator, which the constructor creates from an address and port. Each method packs its
 * arguments into an Object array and asks the shared CacheFactory for a request tagged with an
 * integer code. It then passes that request to executeRemote, which sends it and reads back the
 * response on the same communicator. Methods that return data cast the response's getResult or
 * getResults value to the declared type, and void methods discard the response. Calls on one
 * instance must not interleave, because executeRemote pairs each send with the next response
 * received and adds no locking of its own.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.threadcache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication.CacheCommunicator;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication.ICacheCommunicator;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication.ICacheOperationRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication.IMethodExecutionResult;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.CacheFactory;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

/**
 * Thread cache proxy component.
 * This component is responsible for communication with the remote cache.
 */
public class ThreadCacheProxy implements IThreadCache{

	/**
	 * Shared factory that builds every outgoing request from an integer code plus an argument
	 * array. Across this class the codes 1 to 34 each appear exactly once, so changing a code or
	 * the order of the array elements changes the request that is sent.
	 */
	private CacheFactory fct = CacheFactory.instance();
	
	/**
	 * Set only by the constructor and used by every remote call afterwards.
	 */
	private ICacheCommunicator comm = null;
	
	/**
	 * Instantiates a new thread cache proxy.
	 *
	 * @param inet the inet
	 * @param port the port
	 * @throws UnknownHostException the unknown host exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public ThreadCacheProxy(InetAddress inet, int port) throws UnknownHostException, IOException {
		// If creating the communicator throws UnknownHostException or IOException, the exception
		// propagates out of the constructor, so no proxy ever exists without a communicator.
		comm = new CacheCommunicator(inet,port);
	}
	
	/**
	 * Sends the request to the remote cache and waits for its response.
	 *
	 * @param req the req
	 * @return the method execution result
	 * @throws CoreActionExecutionFailedException the core action execution failed exception
	 */
	protected IMethodExecutionResult executeRemote(ICacheOperationRequest req) throws CoreActionExecutionFailedException{
		// Sends the request and then blocks on the response, so a result always belongs to the
		// request just sent. If sendRequest throws, receiveResponse is never attempted.
		try {
			comm.sendRequest(req);
			
			return comm.receiveResponse();
		} catch (IOException e) {
			// IOException from either call is wrapped, so callers deal with only the core-action
			// exception type.
			throw new CoreActionExecutionFailedException(e);
		} catch (ClassNotFoundException e) {
			// ClassNotFoundException is wrapped in the same way, so both failure kinds reach
			// callers as one checked exception.
			throw new CoreActionExecutionFailedException(e);
		}
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#addValueToClassInstanceAssociationEndAt(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance, long)
	 */
	@Override
	public void addValueToClassInstanceAssociationEndAt(
			IAssociationEndInstance ae, IClassInstance val, long at)
			throws CoreActionExecutionFailedException {
		// The long position is autoboxed to a Long as the third array element, after the
		// association end and the value. The response is discarded, so only a thrown exception
		// signals failure.
		executeRemote(fct.createRequest(24, new Object[]{ae,val,at}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#addValueToClassInstanceAttributeValueAt(rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue, rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance, long)
	 */
	@Override
	public void addValueToClassInstanceAttributeValueAt(IAttributeValue av,
			IDataTypeInstance val, long at)
			throws CoreActionExecutionFailedException {
		// Same shape as the association-end add, with an attribute value and a data-type instance
		// instead. It differs only by the code sent.
		executeRemote(fct.createRequest(23, new Object[]{av,val,at}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#clearClassInstanceAssociationEnd(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance)
	 */
	@Override
	public void clearClassInstanceAssociationEnd(IAssociationEndInstance ae)
			throws CoreActionExecutionFailedException {
		// Clearing sends only the association end as a one-element array.
		executeRemote(fct.createRequest(14, new Object[]{ae}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#clearClassInstanceAttributeValue(rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue)
	 */
	@Override
	public void clearClassInstanceAttributeValue(IAttributeValue av)
			throws CoreActionExecutionFailedException {
		// Attribute counterpart of the association-end clear, carrying the single attribute value.
		executeRemote(fct.createRequest(13, new Object[]{av}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#commit()
	 */
	@Override
	public void commit() throws CoreActionExecutionFailedException {
		// Sends an empty array rather than null, so the request always carries an argument list,
		// even with no arguments.
		executeRemote(fct.createRequest(34, new Object[]{}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#copyClassInstanceAssociationEnd(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance)
	 */
	@Override
	public void copyClassInstanceAssociationEnd(IAssociationEndInstance aeTo,
			IAssociationEndInstance aeFrom)
			throws CoreActionExecutionFailedException {
		// Destination comes first and source second in the array, matching the parameter order
		// aeTo then aeFrom.
		executeRemote(fct.createRequest(30, new Object[]{aeTo, aeFrom}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#copyClassInstanceAttributeValue(rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue, rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue)
	 */
	@Override
	public void copyClassInstanceAttributeValue(IAttributeValue avTo,
			IAttributeValue avFrom) throws CoreActionExecutionFailedException {
		// Keeps the same destination-then-source order as the association-end copy.
		executeRemote(fct.createRequest(29, new Object[]{avTo, avFrom}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#createClassInstance(rs.sol.zaldato.server.uml.concepts.reflection.IClass)
	 */
	@Override
	public IObjectID createClassInstance(IClass cls)
			throws CoreActionExecutionFailedException {
		// The class to instantiate travels alone in the array, and the response carries the new
		// identifier.
		IMethodExecutionResult res = executeRemote(fct.createRequest(3, new Object[]{cls}));	
		
		// Casts the single result. If the response carries some other type, a ClassCastException
		// is thrown here rather than a core-action exception.
		return (IObjectID)res.getResult();		
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#createLink(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, long, long)
	 */
	@Override
	public void createLink(IAssociationEndInstance aei1,
			IAssociationEndInstance aei2, long at1, long at2)
			throws CoreActionExecutionFailedException {
		// Both ends are sent first and then both positions, boxed to Long. destroyLink below uses
		// this exact argument shape and differs only in its code.
		executeRemote(fct.createRequest(31, new Object[]{aei1,aei2,at1,at2}));	
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#destroyClassInstance(rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance)
	 */
	@Override
	public void destroyClassInstance(IClassInstance ci)
			throws CoreActionExecutionFailedException {
		// The instance to destroy is the only argument, and the response is ignored.
		executeRemote(fct.createRequest(4, new Object[]{ci}));	
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#destroyLink(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, long, long)
	 */
	@Override
	public void destroyLink(IAssociationEndInstance aei1,
			IAssociationEndInstance aei2, long at1, long at2)
			throws CoreActionExecutionFailedException {
		// Same four-element layout as createLink, so the two operations can be told apart only by
		// their codes.
		executeRemote(fct.createRequest(32, new Object[]{aei1,aei2,at1,at2}));	
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#openTransaction()
	 */
	@Override
	public void openTransaction() throws CoreActionExecutionFailedException {
		// Delegates with isolated set to true. For example, openTransaction() and
		// openTransaction(true) send identical requests.
		openTransaction(true);		
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#readClassInstanceAssociationEnd(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance)
	 */
	@Override
	public List<IObjectID> readClassInstanceAssociationEnd(IAssociationEndInstance ae)
			throws CoreActionExecutionFailedException {
		
		// Reads the whole association end, and the response's multi-result accessor supplies the
		// list.
		IMethodExecutionResult res = executeRemote(fct.createRequest(10, new Object[]{ae}));
		
		// This is an unchecked cast. The element type is not checked here, so a wrong element type
		// only surfaces when a caller reads an element.
		return (List<IObjectID>)res.getResults();
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#readClassInstanceAssociationEndCount(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance)
	 */
	@Override
	public long readClassInstanceAssociationEndCount(IAssociationEndInstance ae,
			IClassInstance val) throws CoreActionExecutionFailedException {
		// Sends the end together with the instance whose occurrences are counted.
		IMethodExecutionResult res = executeRemote(fct.createRequest(8, new Object[]{ae, val}));
		
		// Casts the result to Long and auto-unboxes it. A null result would throw a
		// NullPointerException here.
		return (Long)res.getResult();
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#readClassInstanceAssociationEndSize(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance)
	 */
	@Override
	public long readClassInstanceAssociationEndSize(IAssociationEndInstance ae)
			throws CoreActionExecutionFailedException {
		// Asks for the size of the whole association end, with no value argument, unlike the count
		// request above.
		IMethodExecutionResult res = executeRemote(fct.createRequest(6, new Object[]{ae}));
		
		return (Long)res.getResult();
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#readClassInstanceAttributeValue(rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue)
	 */
	@Override
	public List<IDataTypeInstance> readClassInstanceAttributeValue(
			IAttributeValue av) throws CoreActionExecutionFailedException {
		// The attribute value is the only argument, and the list comes back through getResults.
		IMethodExecutionResult res = executeRemote(fct.createRequest(9, new Object[]{av}));
		
		// Like the association-end read this uses getResults, so attribute values come back
		// through the multi-result accessor.
		return (List<IDataTypeInstance>)res.getResults();
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#readClassInstanceAttributeValueCount(rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue, rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance)
	 */
	@Override
	public long readClassInstanceAttributeValueCount(IAttributeValue av,
			IDataTypeInstance val) throws CoreActionExecutionFailedException {
		// Counts the occurrences of one data-type instance within the attribute value, and the
		// Long result is unboxed the same way as the other counts.
		IMethodExecutionResult res = executeRemote(fct.createRequest(7, new Object[]{av, val}));
		
		return (Long)res.getResult();
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#readClassInstanceAttributeValueSize(rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue)
	 */
	@Override
	public long readClassInstanceAttributeValueSize(IAttributeValue av)
			throws CoreActionExecutionFailedException {
		// Attribute counterpart of the association-end size request.
		IMethodExecutionResult res = executeRemote(fct.createRequest(5, new Object[]{av}));
		
		return (Long)res.getResult();
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#readValueFromClassInstanceAssociationEndAt(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, long)
	 */
	@Override
	public IObjectID readValueFromClassInstanceAssociationEndAt(
			IAssociationEndInstance ae, long at)
			throws CoreActionExecutionFailedException {
		// The end and the boxed position are sent, and the single result is cast to an object
		// identifier.
		IMethodExecutionResult res = executeRemote(fct.createRequest(12, new Object[]{ae,at}));
		
		// A result of another type fails here with a ClassCastException.
		return (IObjectID)res.getResult();
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#readValueFromClassInstanceAttributeValueAt(rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue, long)
	 */
	@Override
	public IDataTypeInstance readValueFromClassInstanceAttributeValueAt(
			IAttributeValue av, long at) throws CoreActionExecutionFailedException {
		// Reads one attribute entry by position and casts the single result to a data-type
		// instance.
		IMethodExecutionResult res = executeRemote(fct.createRequest(11, new Object[]{av,at}));
		
		return (IDataTypeInstance)res.getResult();
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#removeOneValueFromClassInstanceAssociationEnd(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance)
	 */
	@Override
	public void removeOneValueFromClassInstanceAssociationEnd(
			IAssociationEndInstance ae, IClassInstance val)
			throws CoreActionExecutionFailedException {
		// Sends the end and the value as a pair; it differs from
		// removeValueFromClassInstanceAssociationEnd only by its code.
		executeRemote(fct.createRequest(18, new Object[]{ae,val}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#removeOneValueFromClassInstanceAttributeValue(rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue, rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance)
	 */
	@Override
	public void removeOneValueFromClassInstanceAttributeValue(
			IAttributeValue av, IDataTypeInstance val)
			throws CoreActionExecutionFailedException {
		// Attribute counterpart of the single-value removal from an association end.
		executeRemote(fct.createRequest(17, new Object[]{av,val}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#removeValueFromClassInstanceAssociationEnd(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance)
	 */
	@Override
	public void removeValueFromClassInstanceAssociationEnd(
			IAssociationEndInstance ae, IClassInstance val)
			throws CoreActionExecutionFailedException {
		// Same arguments as the single-value removal above, but a different code.
		executeRemote(fct.createRequest(16, new Object[]{ae,val}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#removeValueFromClassInstanceAssociationEndAt(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, long)
	 */
	@Override
	public IObjectID removeValueFromClassInstanceAssociationEndAt(
			IAssociationEndInstance ae, long at)
			throws CoreActionExecutionFailedException {
		// Unlike the attribute version at the same position, this one returns the response's
		// single result, cast to an object identifier.
		IMethodExecutionResult res = executeRemote(fct.createRequest(20, new Object[]{ae,at}));
		
		return (IObjectID)res.getResult();
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#removeValueFromClassInstanceAttributeValue(rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue, rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance)
	 */
	@Override
	public void removeValueFromClassInstanceAttributeValue(IAttributeValue av,
			IDataTypeInstance val) throws CoreActionExecutionFailedException {
		// Value-based removal from an attribute, sent as the attribute value and the data-type
		// instance.
		executeRemote(fct.createRequest(15, new Object[]{av,val}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#removeValueFromClassInstanceAttributeValueAt(rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue, long)
	 */
	@Override
	public void removeValueFromClassInstanceAttributeValueAt(IAttributeValue av, long at)
			throws CoreActionExecutionFailedException {
		// The attribute removal by position discards its response, whereas the association-end
		// removal by position returns one.
		executeRemote(fct.createRequest(19, new Object[]{av,at}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#reorderValuesInClassInstanceAssociationEnd(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, long, long)
	 */
	@Override
	public void reorderValuesInClassInstanceAssociationEnd(
			IAssociationEndInstance ae, long at1, long at2)
			throws CoreActionExecutionFailedException {
		// The two positions are boxed to Long and follow the end in the order given.
		executeRemote(fct.createRequest(26, new Object[]{ae,at1,at2}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#reorderValuesInClassInstanceAttributeValue(rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue, long, long)
	 */
	@Override
	public void reorderValuesInClassInstanceAttributeValue(IAttributeValue av,
			long at1, long at2) throws CoreActionExecutionFailedException {
		// Same layout as the association-end reorder: the attribute value followed by two boxed
		// positions.
		executeRemote(fct.createRequest(25, new Object[]{av,at1,at2}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#replaceValueInClassInstanceAssociationEnd(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance, rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance)
	 */
	@Override
	public void replaceValueInClassInstanceAssociationEnd(
			IAssociationEndInstance ae, IClassInstance val, IClassInstance newVal)
			throws CoreActionExecutionFailedException {
		// The old value comes before the new one in the array, following the parameter order.
		executeRemote(fct.createRequest(28, new Object[]{ae,val,newVal}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#replaceValueInClassInstanceAttributeValue(rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue, rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance, rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance)
	 */
	@Override
	public void replaceValueInClassInstanceAttributeValue(IAttributeValue av,
			IDataTypeInstance val, IDataTypeInstance newVal)
			throws CoreActionExecutionFailedException {
		// Keeps the old-then-new order used by the association-end replace.
		executeRemote(fct.createRequest(27, new Object[]{av,val,newVal}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#rollback()
	 */
	@Override
	public void rollback() throws CoreActionExecutionFailedException {
		// Like commit, it sends an empty argument array and ignores the response.
		executeRemote(fct.createRequest(2, new Object[]{}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#setClassInstanceAssociationEnd(rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance, java.util.List)
	 */
	@Override
	public void setClassInstanceAssociationEnd(IAssociationEndInstance ae,
			List<IClassInstance> val) throws CoreActionExecutionFailedException {
		// The whole list is sent as one array element, not spread into separate arguments.
		executeRemote(fct.createRequest(22, new Object[]{ae,val}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#setClassInstanceAttributeValue(rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue, java.util.List)
	 */
	@Override
	public void setClassInstanceAttributeValue(IAttributeValue av,
			List<IDataTypeInstance> val) throws CoreActionExecutionFailedException {
		// The list of data-type instances likewise travels as a single element after the attribute
		// value.
		executeRemote(fct.createRequest(21, new Object[]{av,val}));
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#openTransaction(boolean)
	 */
	@Override
	public void openTransaction(boolean isolated)
			throws CoreActionExecutionFailedException {
		// The flag is autoboxed to Boolean, and this is the one path both openTransaction
		// overloads use.
		executeRemote(fct.createRequest(1, new Object[]{isolated}));		
	}
	
	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.IThreadCache#exists(rs.sol.zaldato.server.uml.concepts.runtime.IObjectID)
	 */
	@Override
	public boolean exists(IObjectID objID) throws CoreActionExecutionFailedException{
		// The identifier is the only argument, and the reply carries the answer as a single
		// result.
		IMethodExecutionResult res = executeRemote(fct.createRequest(33, new Object[]{objID}));

		// Casts to Boolean and unboxes it, so a null result throws a NullPointerException.
		return (Boolean)res.getResult(); 
	}

}
