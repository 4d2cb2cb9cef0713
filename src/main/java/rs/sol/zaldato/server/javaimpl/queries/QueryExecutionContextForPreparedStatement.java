/*
 * Extends the statement execution context with parameters: an integer-keyed parameter mapping and
 * lookup of each parameter's bound instance value.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.util.Map;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.queries.expressions.Parameter;

public interface QueryExecutionContextForPreparedStatement extends QueryExecutionContextForStatement {

	Map<Integer, Parameter> getParameterMapping();

	/**
	 * Lets callers check for a bound value before calling getParameterValue.
	 */
	boolean hasParameterValue(Parameter p);
	
	IClassifierInstance getParameterValue(Parameter p);
	
}
