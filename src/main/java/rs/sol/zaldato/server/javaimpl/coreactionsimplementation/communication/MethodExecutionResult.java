/*
 * Serializable reply holding a status code plus one payload chosen by constructor: a value list, a
 * thrown exception or a single value, with the other payload fields left null.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication;

import java.util.List;

public class MethodExecutionResult implements IMethodExecutionResult {

	
	private static final long serialVersionUID = 8174120234616605729L;
	Integer statusCode;
	List<? extends Object> values;
	Object val;
	Throwable thrownException;
	
	@Override
	public Throwable getThrownException(){
		return thrownException;
	}
	
	public MethodExecutionResult(Integer s, List<? extends Object> vals){
		statusCode = s;
		values = vals;
	}
	
	public MethodExecutionResult(Integer s, Throwable t){
		statusCode = s;
		this.thrownException = t; 
	}
	
	public MethodExecutionResult(Integer s, Object val){
		statusCode = s;
		this.val = val; 
	}
	
	@Override
	public Object getResult(){
		return val;
	}
	
	@Override
	public Integer status() {
		return statusCode;
	}

	
	@Override
	public List<? extends Object> getResults() {
		return values;
	}

	@Override
	public boolean isExceptionThrown() {
		// Only the Throwable constructor sets thrownException, so this is true only for a result
		// built from a non-null exception.
		if (thrownException != null)
			return true;
		return false;
	}

}
