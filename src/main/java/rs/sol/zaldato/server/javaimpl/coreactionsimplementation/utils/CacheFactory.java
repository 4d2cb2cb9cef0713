/*
 * Builds the request and result objects passed around cache operations through one shared
 * instance. A request pairs an integer operation code with a list copied from the varargs. A
 * result pairs a status with a list, a single value or a throwable.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication.ICacheOperationRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication.IMethodExecutionResult;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication.MethodCallRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication.MethodExecutionResult;

public class CacheFactory {

	/**
	 * Created eagerly when the class loads and returned by every instance() call.
	 */
	final static CacheFactory factory = new CacheFactory();

	public static CacheFactory instance() {
		return factory;
	}

	/**
	 * Selecting an operation by name is not supported; every call throws.
	 */
	public ICacheOperationRequest createRequest(String method,
			Object... params) {
		throw new UnsupportedOperationException();
	}

	public ICacheOperationRequest createRequest(int method, Object... params) {
		return new MethodCallRequest(method,
				makeParams(params));
	}

	public IMethodExecutionResult createResult(Integer status,
			List<? extends Object> vals) {
		return new MethodExecutionResult(status, vals);
	}

	
	/**
	 * Has its own name because a Throwable argument to createResult(Integer, Object) would resolve
	 * to the value overload rather than the exception one.
	 */
	public IMethodExecutionResult createErrorResult(Integer status,
			Throwable exception) {
		return new MethodExecutionResult(status, exception);
	}
	
	public IMethodExecutionResult createResult(Integer status,
			Object val) {
		return new MethodExecutionResult(status, val);
	}

	/**
	 * Copies the varargs into a new ArrayList sized to match. A call with no extra arguments gives
	 * an empty list, and an explicit null array fails on params.length.
	 */
	List<? extends Object> makeParams(Object... params)
			{
		List<Object> res = new ArrayList<>(params.length);

		for (Object o : params) {
			res.add(o);
		}
		return res;
	}

}
