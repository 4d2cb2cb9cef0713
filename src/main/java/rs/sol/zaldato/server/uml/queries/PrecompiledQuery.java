package rs.sol.zaldato.server.uml.queries;

import java.util.Set;

import rs.sol.zaldato.server.uml.queries.expressions.Parameter;

/**
 * Represents a compiled query.
 */
@Deprecated
public interface PrecompiledQuery {

	/**
	 * Returns all query parameters independent on whether they are bound or not.
	 */
	public Set<Parameter> getParameters();

	/**
	 * Retrieves unbound parameters of the query.
	 */
	public Set<Parameter> getUnboundParameters();

	/**
	 * Retrieves bound parameters of the query.
	 */
	public Set<Parameter> getBoundParameters();

}
