package rs.sol.zaldato.server.uml.queries;

/**
 * Engine contract installed through Queries.setImplementation; every static entry point in Queries
 * delegates to one of these methods.
 */
public interface QueriesSPI {

	/**
	 * Performs a query execution with the specified parameter values.
	 * 
	 * @param query
	 * @param parameters
	 * @return
	 * @throws QueriesException
	 */
	public IQueryResult execute(QueryDefinition query, ParameterValueStore parameters) throws QueriesException;

	/**
	 * The search id is the key later passed to abortSearch to interrupt this particular
	 * evaluation.
	 */
	public IQueryResult executeSearchQuery(QueryDefinition query, ParameterValueStore parameters,
			String searchRequestId) throws QueriesException;

	/**
	 * Takes only the id, so the engine must keep its own mapping from ids to running searches.
	 */
	public void abortSearch(String searchRequestId);

	/**
	 * Precompiles a query.
	 * 
	 * @param query
	 * @return
	 * @throws QueriesException
	 */
	public PrecompiledQuery compile(QueryDefinition query) throws QueriesException;

	/**
	 * Executes precompiled query.
	 * 
	 * @param query
	 * @return
	 * @throws QueriesException
	 */
	public IQueryResult execute(PrecompiledQuery query) throws QueriesException;

	/**
	 * Executes precompiled query with specified parameter values.
	 * 
	 * @param query
	 * @param parameters
	 * @return
	 * @throws QueriesException
	 */
	public IQueryResult execute(PrecompiledQuery query, ParameterValueStore parameters) throws QueriesException;

}
