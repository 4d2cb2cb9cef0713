/*
 * Static entry point that holds two pluggable service implementations and forwards query work to
 * them: one for execution, compilation and searches, and one that turns OQL text into query
 * definitions. setImplementation must run before any execute, compile or search call, and
 * setOQLCompilerImpl before executeOQL. Otherwise each call throws IllegalStateException. Both
 * setters reject null, so once set, an implementation can be replaced but not cleared.
 */
package rs.sol.zaldato.server.uml.queries;

/**
 * Provides a way to access the queries evaluation API. Provides a single access point for query evaluation for all
 * using bundles.
 */
public class Queries {

	/**
	 * The private constructor prevents instances, so all access goes through the static members.
	 */
	private Queries() {

	}

	private static QueriesSPI executionImpl;

	private static OQLCompilerSPI oqlCompilerImpl;

	/**
	 * Returns null until setImplementation has been called.
	 */
	public static QueriesSPI getImplementation() {
		return executionImpl;
	}

	public static void setImplementation(QueriesSPI implementation) {

		if (implementation == null) {
			throw new NullPointerException("implementation should not be null");
		}

		executionImpl = implementation;

	}

	public static void setOQLCompilerImpl(OQLCompilerSPI implementation) {
		if (implementation == null) {
			throw new NullPointerException("implementation should not be null");
		}

		oqlCompilerImpl = implementation;
	}

	public static OQLCompilerSPI getOQLCompilerImpl() {
		return oqlCompilerImpl;
	}

	/**
	 * Executes a query.
	 */
	public static IQueryResult execute(QueryDefinition query) throws QueriesException {

		if (executionImpl == null) {
			throw new IllegalStateException("Queries engine is not initialized.");
		}

		// The query is also passed as the parameter store, because QueryDefinition implements
		// ParameterValueStore. Values set on the query with setParameterValue are therefore the
		// ones used.
		return executionImpl.execute(query, query);
	}

	/**
	 * Executes a query, using specified parameter value mapping.
	 */
	public static IQueryResult execute(QueryDefinition query, ParameterValueStore parameters) throws QueriesException {

		if (executionImpl == null) {
			throw new IllegalStateException("Queries engine is not initialized.");
		}

		return executionImpl.execute(query, parameters);
	}

	/**
	 * Executes a query and registers the executed search under the specified search id.
	 */
	public static IQueryResult executeSearch(QueryDefinition query, String searchRequestId) throws QueriesException {

		if (executionImpl == null) {
			throw new IllegalStateException("Queries engine is not initialized.");
		}

		// The query again serves as its own parameter store. searchRequestId is the key that
		// abortSearch later uses to interrupt this evaluation.
		return executionImpl.executeSearchQuery(query, query, searchRequestId);
	}

	/**
	 * Interrupts the evaluation currently performed for the specified search request.
	 */
	public static void abortSearch(String searchRequestId) throws QueriesException {

		if (executionImpl == null) {
			throw new IllegalStateException("Queries engine is not initialized.");
		}

		// Only the execution implementation is checked, so a search id that was never registered
		// is handled entirely by that implementation.
		executionImpl.abortSearch(searchRequestId);
	}

	/**
	 * Compiles a query definition.
	 */
	public static PrecompiledQuery compileQuery(QueryDefinition query) throws QueriesException {

		if (executionImpl == null) {
			throw new IllegalStateException("Queries engine is not initialized.");
		}

		// Compilation uses the execution implementation, not the OQL compiler.
		return executionImpl.compile(query);
	}

	public static IQueryResult execute(PrecompiledQuery query) {

		if (executionImpl == null) {
			throw new IllegalStateException("Queries engine is not initialized.");
		}

		return executionImpl.execute(query);
	}

	public static IQueryResult execute(PrecompiledQuery query, ParameterValueStore parameters) {

		if (executionImpl == null) {
			throw new IllegalStateException("Queries engine is not initialized.");
		}

		return executionImpl.execute(query, parameters);
	}

	public static IQueryResult executeOQL(String oql) {

		if (oqlCompilerImpl == null) {
			throw new IllegalStateException("OQL parser is not initialized.");
		}

		// The compiled definition's execute() goes back through Queries.execute, so executeOQL
		// needs both implementations. The compiler check passes, but a missing execution
		// implementation still throws IllegalStateException.
		return oqlCompilerImpl.compileToQueryDefinition(oql).execute();
	}

	public static IQueryResult executeOQL(String oql, ParameterValueStore parameters) {

		if (oqlCompilerImpl == null) {
			throw new IllegalStateException("OQL parser is not initialized.");
		}

		// The given parameters replace the compiled definition's own store for this run.
		return oqlCompilerImpl.compileToQueryDefinition(oql).execute(parameters);
	}

}
