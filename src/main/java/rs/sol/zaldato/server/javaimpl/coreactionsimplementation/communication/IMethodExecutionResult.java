/*
 * Describes a serializable reply with a status code, a single value, a value list and a thrown
 * exception.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication;

import java.io.Serializable;
import java.util.List;

public interface IMethodExecutionResult extends Serializable{
	Integer status();
	boolean isExceptionThrown();
	List<? extends Object> getResults();
	Object getResult();
	Throwable getThrownException();
}
